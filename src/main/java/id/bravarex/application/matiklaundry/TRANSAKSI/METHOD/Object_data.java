/*
 * Eight strings are taken as given and there are no setters; storeId has no getter, while the
 * other seven do.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

/**
 * Holder for one order line: the service, the packet, its price and the quantity, all as text.
 */
public class Object_data {

    String serviceId;
    String serviceName;
    String serviceType;
    String storeId;
    String packetId;
    String packetName;
    /**
     * packetPrice and qty stay text, so any line total has to parse both before multiplying.
     */
    String packetPrice;
    String qty;

    /**
     * All eight parameters are Strings, so a swapped pair such as packetId and packetName still
     * compiles.
     */
    public Object_data(String serviceId, String serviceName, String serviceType, String storeId, String packetId, String packetName, String packetPrice, String qty){
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.storeId = storeId;
        this.packetId = packetId;
        this.packetName = packetName;
        this.packetPrice = packetPrice;
        this.qty = qty;
    }
    public String getServiceId(){ return serviceId; }

    public String getPacketId(){ return packetId; }

    public String getServiceName(){ return serviceName; }

    public String getPacketName(){ return packetName; }

    public String getPacketPrice(){ return packetPrice; }

    public String getQty(){ return qty; }

    public String getServiceType(){ return serviceType; }
}
