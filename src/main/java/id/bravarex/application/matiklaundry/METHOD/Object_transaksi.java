/*
 * Holds one transaction row as plain strings, built through a 26-argument constructor and read by
 * Custom_transaksi when it draws the list. Amounts, flags and dates are all kept as text, so
 * callers compare them with equals against fixed words such as "true", "1" or "null". Setters
 * allow in-place changes to any field, and the fields have package access, so classes in this
 * package can also read and write them directly.
 */
package id.bravarex.application.matiklaundry.METHOD;

public class Object_transaksi {

    String _id;
    String note;
    String estimation;
    /**
     * Matched case-sensitively by Custom_transaksi: "cash", "debit", "credit", "transfer" and
     * "QRIS" get their own labels, and anything else is shown as other.
     */
    String payType;
    String subTotal;
    String discount;
    String grandTotal;
    /**
     * Custom_transaksi acts on "washing", "finish" and "taken"; other values leave the buttons as
     * the layout sets them.
     */
    String workStatus;
    /**
     * Custom_transaksi acts on "lunas", "diambil" and "piutang".
     */
    String paidStatus;
    String fullname;
    String noTrans;
    /**
     * The text "-" marks a missing phone and hides the chat button on finished rows.
     */
    String phone;
    String items;
    String cash;
    String createdAt;
    String namex;
    String runningTime;
    /**
     * A whole amount as text; it is shown as a DP suffix only when it is a positive whole number.
     */
    String deposit;
    /**
     * Lines are separated by newlines, and collapsed rows show only the first line.
     */
    String detail;
    /**
     * "1" means the detail is shown in full with an up arrow.
     */
    String show;
    /**
     * "1" means the full detail is always shown without an arrow, taking precedence over show.
     */
    String titem;
    /**
     * Only the text "true" marks the transaction as voided.
     */
    String voidx;
    /**
     * The strings "null" and "" both mean no taken date.
     */
    String taken_date;
    String taken_user;
    String noReff;
    /**
     * Shown in red in place of the note when the row is voided and this value is not empty.
     */
    String void_note;

    /**
     * All arguments are positional strings, so swapping two of them still compiles and only shows
     * up as wrong text; callers must keep the field order.
     */
    public Object_transaksi(String _id, String note, String estimation, String payType, String subTotal, String discount, String grandTotal, String workStatus, String paidStatus, String fullname, String noTrans, String phone, String items, String cash, String createdAt, String namex, String runningTime, String deposit, String detail, String show, String titem, String voidx, String taken_date, String taken_user, String noReff, String void_note) {
        this._id = _id;
        this.note = note;
        this.estimation = estimation;
        this.payType = payType;
        this.subTotal = subTotal;
        this.discount = discount;
        this.grandTotal = grandTotal;
        this.workStatus = workStatus;
        this.paidStatus = paidStatus;
        this.fullname = fullname;
        this.noTrans = noTrans;
        this.phone = phone;
        this.items = items;
        this.cash = cash;
        this.createdAt = createdAt;
        this.namex = namex;
        this.runningTime = runningTime;
        this.deposit = deposit;
        this.detail = detail;
        this.show = show;
        this.titem = titem;
        this.voidx = voidx;
        this.taken_date = taken_date;
        this.taken_user = taken_user;
        this.noReff = noReff;
        this.void_note = void_note;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getEstimation() {
        return estimation;
    }

    public void setEstimation(String estimation) {
        this.estimation = estimation;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getNoTrans() {
        return noTrans;
    }

    public void setNoTrans(String noTrans) {
        this.noTrans = noTrans;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getNamex() {
        return namex;
    }

    public void setNamex(String namex) {
        this.namex = namex;
    }

    public String getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(String runningTime) {
        this.runningTime = runningTime;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getTitem() {
        return titem;
    }

    public void setTitem(String titem) {
        this.titem = titem;
    }

    public String getVoidx() {
        return voidx;
    }

    public void setVoidx(String voidx) {
        this.voidx = voidx;
    }

    public String getTaken_date() {
        return taken_date;
    }

    public void setTaken_date(String taken_date) {
        this.taken_date = taken_date;
    }

    public String getTaken_user() {
        return taken_user;
    }

    public void setTaken_user(String taken_user) {
        this.taken_user = taken_user;
    }

    public String getNoReff() {
        return noReff;
    }

    public void setNoReff(String noReff) {
        this.noReff = noReff;
    }

    public String getVoid_note() {
        return void_note;
    }

    public void setVoid_note(String void_note) {
        this.void_note = void_note;
    }
}
