/*
 * Ten strings are set once through the constructor and there are no setters; each field except id
 * has a getter.
 */
package id.bravarex.application.matiklaundry.METHOD;

/**
 * Holder for one payout row. status "true" means the money has been sent.
 */
public class Object_withdraw_history {

    String id;
    String amount;
    /**
     * amount, admin and grandTotal are stored independently, so any relation between them is kept
     * by whoever builds the object, not here.
     */
    String admin;
    String grandTotal;
    String bankName;
    String bankAccountNumber;
    String bankAccountName;
    /**
     * A plain string, so only the exact text "true" counts as sent.
     */
    String status;
    String noTrans;
    String createdAt;

    /**
     * All ten parameters are Strings, so swapping two, such as bankAccountNumber and
     * bankAccountName, still compiles and stores them in the wrong fields.
     */
    public Object_withdraw_history(String id, String amount, String admin, String grandTotal, String bankName, String bankAccountNumber, String bankAccountName, String status, String noTrans, String createdAt){
        this.id = id;
        this.amount = amount;
        this.admin = admin;
        this.grandTotal = grandTotal;
        this.bankName = bankName;
        this.bankAccountNumber = bankAccountNumber;
        this.bankAccountName = bankAccountName;
        this.status = status;
        this.noTrans = noTrans;
        this.createdAt = createdAt;
    }
    public String getCreatedAt(){ return createdAt; }

    public String getNoTrans(){ return noTrans; }

    public String getBankName(){ return bankName; }

    public String getBankAccountNumber(){ return bankAccountNumber; }

    public String getBankAccountName(){ return bankAccountName; }

    public String getAmount(){ return amount; }

    public String getAdmin(){ return admin; }

    public String getGrandTotal(){ return grandTotal; }

    public String getStatus(){ return status; }
}
