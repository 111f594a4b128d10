/*
 * Eight strings are set once in the constructor with no setters; every field has a getter, and
 * nothing is parsed or checked.
 */
package id.bravarex.application.matiklaundry.REPORT.METHOD;

/**
 * Holder for one expense row of the expense report, all fields as text.
 */
public class Object_report_keluar {

    String _id;
    String type;
    String desc;
    /**
     * Amount is text, so any total must parse it first.
     */
    String amount;
    String fullname;
    String noTrans;
    /**
     * date and createdAt are stored side by side as separate strings; each screen chooses which
     * one to show.
     */
    String date;
    String createdAt;

    public Object_report_keluar(String _id, String type, String desc, String amount, String fullname, String noTrans, String date, String createdAt){
        this._id = _id;
        this.type = type;
        this.desc = desc;
        this.amount = amount;
        this.fullname = fullname;
        this.noTrans = noTrans;
        this.date = date;
        this.createdAt = createdAt;
    }
    public String get_id(){ return _id; }

    public String getCreatedAt(){ return createdAt; }

    public String getDate(){ return date; }

    public String getNoTrans(){ return noTrans; }

    public String getFullname(){ return fullname; }

    public String getType(){ return type; }

    public String getAmount(){ return amount; }

    public String getDesc(){ return desc; }
}
