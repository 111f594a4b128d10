package id.bravarex.application.matiklaundry.METHOD;

/**
 * Holder for one promo banner; image is the URL Glide loads.
 */
public class Object_banner {

    String title;
    String desc;
    String image;

    public Object_banner(String title, String desc, String image){
        this.title = title;
        this.desc = desc;
        this.image = image;
    }
    public String getImage(){ return image; }

    public String getTitle(){ return title; }

    public String getDesc(){ return desc; }
}
