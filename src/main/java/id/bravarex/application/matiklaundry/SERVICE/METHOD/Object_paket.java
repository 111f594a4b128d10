/*
 * Plain holder for one package's id, price and name, all kept as strings; Custom_paket reads the
 * name and price to fill a row.
 */
package id.bravarex.application.matiklaundry.SERVICE.METHOD;

public class Object_paket {

    String _id;
    String packetPrice;
    String packetName;


    /**
     * Callers pass the price before the name.
     */
    public Object_paket(String _id, String packetPrice, String packetName){
        this._id = _id;
        this.packetPrice = packetPrice;
        this.packetName = packetName;
    }
    public String get_id(){ return _id; }
    public void set_id(String _id){ this._id = _id; }

    public String getPacketPrice(){ return packetPrice; }
    public void setPacketPrice(String packetPrice){ this.packetPrice = packetPrice; }

    public String getPacketName(){ return packetName; }
    public void setPacketName(String packetName){ this.packetName = packetName; }
}
