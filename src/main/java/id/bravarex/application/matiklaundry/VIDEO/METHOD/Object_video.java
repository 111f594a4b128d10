package id.bravarex.application.matiklaundry.VIDEO.METHOD;

/**
 * Holder for one video: link is the YouTube video id, image the thumbnail URL.
 */
public class Object_video {

    String link;
    String title;
    String status;
    String image;

    public Object_video(String link, String title, String status, String image){
        this.link = link;
        this.title = title;
        this.status = status;
        this.image = image;
    }
    public String getLink(){ return link; }

    public String getTitle(){ return title; }

    public String getStatus(){ return status; }

    public String getImage(){ return image; }
}
