/*
 * Twelve strings are set once through the constructor with no setters; nine have getters, while
 * isActive, userId and createdAt are stored without one.
 */
package id.bravarex.application.matiklaundry.OUTLET.METHOD;

/**
 * Holder for one outlet as GET /stores lists it; every field is the string it was given.
 */
public class Object_outlet {

    String _id;
    String address;
    String logo;
    String dueDate;
    String isActive;
    String userId;
    String name;
    String phone;
    String createdAt;
    /**
     * expired and dueDate are kept as separate raw strings; nothing here parses or compares dates.
     */
    String expired;
    String reminderMsg;
    /**
     * Kept as text even though it reads as a flag; nothing here turns it into a boolean.
     */
    String isRounding;

    /**
     * Twelve String parameters in a row: the argument order must match this list exactly, because
     * a swap still compiles.
     */
    public Object_outlet(String _id, String address, String logo, String dueDate, String isActive, String userId, String name, String phone, String createdAt, String expired, String reminderMsg, String isRounding){
        this._id = _id;
        this.address = address;
        this.logo = logo;
        this.dueDate = dueDate;
        this.isActive = isActive;
        this.userId = userId;
        this.name = name;
        this.phone = phone;
        this.createdAt = createdAt;
        this.expired = expired;
        this.reminderMsg = reminderMsg;
        this.isRounding = isRounding;
    }
    public String get_id(){ return _id; }

    public String getName(){ return name; }

    public String getLogo(){ return logo; }

    public String getAddress(){ return address; }

    public String getPhone(){ return phone; }

    public String getExpired(){ return expired; }

    public String getReminderMsg(){ return reminderMsg; }

    public String getIsRounding(){ return isRounding; }

    public String getDueDate(){ return dueDate; }
}
