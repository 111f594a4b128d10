package id.bravarex.application.matiklaundry.SERVICE.METHOD;

/**
 * Holder for one service: id, type, name, and storeId as the query suffix "?storeId=<id>" or "".
 */
public class Object_layanan {

    String _id;
    String serviceType;
    String serviceName;
    String storeId;

    public Object_layanan(String _id, String serviceType, String serviceName, String storeId){
        this._id = _id;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.storeId = storeId;
    }
    public String get_id(){ return _id; }

    public String getServiceType(){ return serviceType; }

    public String getServiceName(){ return serviceName; }

    public String getStoreId(){ return storeId; }
}
