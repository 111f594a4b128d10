/*
 * Keeps five strings exactly as passed, with no parsing or checks; id is stored but has no getter,
 * so callers read only the reference, amount, date and disburse flag.
 */
package id.bravarex.application.matiklaundry.METHOD;

/**
 * Holder for one QRIS payment open for payout. disburse "0" means not yet withdrawn.
 */
public class Object_claim {

    String id;
    String reference;
    /**
     * Amount stays text, so any sum or formatting is the caller's job.
     */
    String amount;
    String createdAt;
    String disburse;

    public Object_claim(String id, String reference, String amount, String createdAt, String disburse){
        this.id = id;
        this.reference = reference;
        this.amount = amount;
        this.createdAt = createdAt;
        this.disburse = disburse;
    }
    public String getCreatedAt(){ return createdAt; }

    public String getReference(){ return reference; }

    public String getDisburse(){ return disburse; }

    public String getAmount(){ return amount; }
}
