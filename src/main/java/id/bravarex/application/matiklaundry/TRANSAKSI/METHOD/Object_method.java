package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

/**
 * Holder for one payment method row. status "1" means active; logo is a drawable id.
 */
public class Object_method {

    String id;
    String name;
    String status;
    int logo;

    public Object_method(String id, String name, String status, int logo){
        this.id = id;
        this.name = name;
        this.status = status;
        this.logo = logo;
    }
    public String getId(){ return id; }

    public String getName(){ return name; }

    public String getStatus(){ return status; }

    public int getLogo(){ return logo; }
}
