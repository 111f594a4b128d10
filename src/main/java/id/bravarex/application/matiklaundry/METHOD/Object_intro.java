package id.bravarex.application.matiklaundry.METHOD;

/**
 * Holder for one intro slide: its title, its text and the drawable id of its picture.
 */
public class Object_intro {

    String judul;
    String deskripsi;
    int logo;

    public Object_intro(String judul, String deskripsi, int logo){
        this.judul = judul;
        this.deskripsi = deskripsi;
        this.logo = logo;
    }
    public String getJudul(){ return judul; }

    public String getDeskripsi(){ return deskripsi; }

    public int getLogo(){ return logo; }
}
