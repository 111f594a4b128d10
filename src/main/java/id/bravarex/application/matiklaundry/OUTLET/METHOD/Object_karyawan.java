/*
 * Six strings are set in the constructor; only fullname, email, isActive and _id have getters, so
 * role and storeName are stored but never read here.
 */
package id.bravarex.application.matiklaundry.OUTLET.METHOD;

/**
 * Holder for one employee of an outlet. isActive is compared with "true".
 */
public class Object_karyawan {

    String _id;
    String role;
    String isActive;
    String storeName;
    String email;
    String fullname;

    /**
     * Every parameter is a String, so a swapped order is not caught by the compiler.
     */
    public Object_karyawan(String _id, String role, String isActive, String storeName, String email, String fullname){
        this._id = _id;
        this.role = role;
        this.isActive = isActive;
        this.storeName = storeName;
        this.email = email;
        this.fullname = fullname;
    }
    public String getFullname(){ return fullname; }

    public String getEmail(){ return email; }

    public String getIsActive(){ return isActive; }

    public String get_id(){ return _id; }
}
