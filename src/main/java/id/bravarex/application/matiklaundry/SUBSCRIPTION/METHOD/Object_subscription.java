/*
 * Holds one subscription transaction as fourteen String fields, with a getter and setter for each.
 * Amounts, month count, type and status are all kept as text. Custom_subscription parses
 * grandTotal as a number and compares type and status against literal strings, so the values put
 * in here must match those forms.
 */
package id.bravarex.application.matiklaundry.SUBSCRIPTION.METHOD;

public class Object_subscription {
    /**
     * The fields have package access, so other code in this package can read or write them without
     * the accessors.
     */
    String id, noTrans, bankCode, bankName, vaNo, vaName, type, qtyMonth, charge, disc, admin, grandTotal, status, createdAt;
    /**
     * The arguments are assigned in the same order as the field declaration. All fourteen are
     * Strings, so a swapped pair still compiles and only shows up as wrong data.
     */
    public Object_subscription(String id, String noTrans, String bankCode, String bankName, String vaNo, String vaName, String type, String qtyMonth, String charge, String disc, String admin, String grandTotal, String status, String createdAt) {
        this.id = id;
        this.noTrans = noTrans;
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.vaNo = vaNo;
        this.vaName = vaName;
        this.type = type;
        this.qtyMonth = qtyMonth;
        this.charge = charge;
        this.disc = disc;
        this.admin = admin;
        this.grandTotal = grandTotal;
        this.status = status;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoTrans() {
        return noTrans;
    }

    public void setNoTrans(String noTrans) {
        this.noTrans = noTrans;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getVaNo() {
        return vaNo;
    }

    public void setVaNo(String vaNo) {
        this.vaNo = vaNo;
    }

    public String getVaName() {
        return vaName;
    }

    public void setVaName(String vaName) {
        this.vaName = vaName;
    }

    /**
     * Custom_subscription gives a label only to "bundle" and "reguler".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQtyMonth() {
        return qtyMonth;
    }

    public void setQtyMonth(String qtyMonth) {
        this.qtyMonth = qtyMonth;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    /**
     * The value must be plain digits for Custom_subscription.titik to group it. Any other text is
     * shown as it is.
     */
    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    /**
     * Custom_subscription treats only the exact text "true" as paid.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Custom_subscription passes this to AllFunction.getCreatedDate to format it.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
