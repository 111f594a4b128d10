/*
 * Holds one customer record, with every field, numbers and flags included, stored as text. The
 * adapter compares isDeposit with "true" and shows restKg as it is. The setters let a record be
 * changed after it is built.
 */
package id.bravarex.application.matiklaundry.PELANGGAN.METHOD;

public class Object_pelanggan {
    /**
     * The fields have package access, so classes in this package can change them without the
     * setters.
     */
    String _id;
    String address;
    String phone;
    String fullname;
    String createdAt;
    String depositKg;
    String isDeposit;
    String restKg;
    String isReload;

    /**
     * All nine parameters are Strings, so swapping two arguments still compiles; callers must keep
     * this order.
     */
    public Object_pelanggan(String id, String address, String phone, String fullname, String createdAt, String depositKg, String isDeposit, String restKg, String isReload) {
        this._id = id;
        this.address = address;
        this.phone = phone;
        this.fullname = fullname;
        this.createdAt = createdAt;
        this.depositKg = depositKg;
        this.isDeposit = isDeposit;
        this.restKg = restKg;
        this.isReload = isReload;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDepositKg() {
        return depositKg;
    }

    public void setDepositKg(String depositKg) {
        this.depositKg = depositKg;
    }

    public String getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(String isDeposit) {
        this.isDeposit = isDeposit;
    }

    public String getRestKg() {
        return restKg;
    }

    public void setRestKg(String restKg) {
        this.restKg = restKg;
    }

    public String getIsReload() {
        return isReload;
    }

    public void setIsReload(String isReload) {
        this.isReload = isReload;
    }
}
