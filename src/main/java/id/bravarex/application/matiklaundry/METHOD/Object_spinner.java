package id.bravarex.application.matiklaundry.METHOD;

/**
 * Holder for one id/label pair of a pick list. The id "add" marks the new-customer row.
 */
public class Object_spinner {

    String id;
    String name;

    public Object_spinner(String id, String name){
        this.id = id;
        this.name = name;
    }
    public String getId(){ return id; }

    public String getName(){ return name; }
}
