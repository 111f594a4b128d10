/*
 * Mixes catalog data, fixed once in the constructor, with five fields that change as the user
 * edits: cek, qty, panjang, lebar and note each have a setter. storeId has a getter only.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

/**
 * Holder for one priced packet of a service and what the user chose for it (ticked, quantity, size, note).
 */
public class Object_packet {

    String serviceId;
    String _Id;
    String packetName;
    String packetPrice;
    /**
     * The tick state is kept as text; its values are not fixed here.
     */
    String cek;
    String serviceName;
    String serviceType;
    String qty;
    String storeId;
    /**
     * panjang and lebar stay strings until some caller parses them.
     */
    String panjang;
    String lebar;
    String note;

    /**
     * Twelve String parameters; the argument order must match, because a swap compiles silently.
     */
    public Object_packet(String serviceId, String _Id, String packetName, String packetPrice, String cek, String serviceName, String serviceType, String qty, String storeId, String panjang, String lebar, String note){
        this.serviceId = serviceId;
        this._Id = _Id;
        this.packetName = packetName;
        this.packetPrice = packetPrice;
        this.cek = cek;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.qty = qty;
        this.storeId = storeId;
        this.panjang = panjang;
        this.lebar = lebar;
        this.note = note;
    }
    public String get_Id(){ return _Id; }

    public String getServiceId(){ return serviceId; }

    public String getPacketName(){ return packetName; }

    public String getPacketPrice(){ return packetPrice; }

    public String getCek(){ return cek; }
    /**
     * Setters change this object in place, so every list or adapter holding the same reference
     * sees the new value at once.
     */
    public void setCek(String cek){ this.cek = cek; }

    public String getServiceName(){ return serviceName; }

    public String getServiceType(){ return serviceType; }

    public String getQty(){ return qty; }
    public void setQty(String qty){ this.qty = qty; }

    public String getStoreId(){ return storeId; }

    public String getPanjang(){ return panjang; }
    public void setPanjang(String panjang){ this.panjang = panjang; }

    public String getLebar(){ return lebar; }
    public void setLebar(String lebar){ this.lebar = lebar; }

    public String getNote(){ return note; }
    public void setNote(String note){ this.note = note; }
}
