package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

/**
 * Holder for one catalog service of the new-order screen. check is "1" while the service is ticked, else "0".
 */
public class Object_service {

    String _id;
    String serviceType;
    String serviceName;
    String check;

    public Object_service(String _id, String serviceType, String serviceName, String check){
        this._id = _id;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.check = check;
    }
    public String get_id(){ return _id; }

    public String getServiceType(){ return serviceType; }

    public String getServiceName(){ return serviceName; }

    public String getCheck(){ return check; }
    public void setCheck(String check){ this.check = check; }
}
