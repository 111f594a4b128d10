/*
 * Holds one report row for Custom_report, with every value kept as a String, including quantities
 * and money. The display code then appends units or groups digits with no conversion here, and no
 * setter validates its input. Custom_report looks at date, then customerName, then fullname for
 * non-empty text, so the first one set decides the row's label.
 */
package id.bravarex.application.matiklaundry.REPORT.METHOD;

public class Object_report {
    /**
     * Expected as yyyy-MM-dd, with "" meaning the row is not keyed by date. Custom_report calls
     * equals on this and on customerName, so a null value makes that row's rendering stop early.
     */
    String date;
    String customerName;
    String fullname;
    /**
     * Amounts should be plain digit strings so that titik can group them; anything else is
     * displayed as given.
     */
    String sub_total;
    String total_qty_kg;
    String total_qty_unit;
    String total_qty_meter;
    /**
     * Null or empty hides the customer-count row in Custom_report.
     */
    String total_cutomer;
    String disc;
    String grand_total;

    /**
     * All ten parameters are Strings, so the compiler cannot catch a swap between arguments. Note
     * that sub_total comes before the three quantities, while disc and grand_total come last.
     */
    public Object_report(String date, String customerName, String fullname, String sub_total, String total_qty_kg, String total_qty_unit, String total_qty_meter, String total_cutomer, String disc, String grand_total) {
        this.date = date;
        this.customerName = customerName;
        this.fullname = fullname;
        this.sub_total = sub_total;
        this.total_qty_kg = total_qty_kg;
        this.total_qty_unit = total_qty_unit;
        this.total_qty_meter = total_qty_meter;
        this.total_cutomer = total_cutomer;
        this.disc = disc;
        this.grand_total = grand_total;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public String getTotal_qty_kg() {
        return total_qty_kg;
    }

    public void setTotal_qty_kg(String total_qty_kg) {
        this.total_qty_kg = total_qty_kg;
    }

    public String getTotal_qty_unit() {
        return total_qty_unit;
    }

    public void setTotal_qty_unit(String total_qty_unit) {
        this.total_qty_unit = total_qty_unit;
    }

    public String getTotal_qty_meter() {
        return total_qty_meter;
    }

    public void setTotal_qty_meter(String total_qty_meter) {
        this.total_qty_meter = total_qty_meter;
    }

    public String getTotal_cutomer() {
        return total_cutomer;
    }

    public void setTotal_cutomer(String total_cutomer) {
        this.total_cutomer = total_cutomer;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }
}
