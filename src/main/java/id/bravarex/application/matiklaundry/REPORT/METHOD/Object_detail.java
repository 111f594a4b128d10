package id.bravarex.application.matiklaundry.REPORT.METHOD;

/**
 * Holder for one row of the daily details; image is the drawable id of its icon.
 */
public class Object_detail {

    String noTrans;
    String name;
    String desc;
    String total;
    int image;
    String payType;

    public Object_detail(String noTrans, String name, String desc, String total, int image, String payType){
        this.noTrans = noTrans;
        this.name = name;
        this.desc = desc;
        this.total = total;
        this.image = image;
        this.payType = payType;
    }
    public String getNoTrans(){ return noTrans; }

    public String getName(){ return name; }

    public String getDesc(){ return desc; }

    public String getTotal(){ return total; }

    public int getImage(){ return image; }
}
