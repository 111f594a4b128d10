package id.bravarex.application.matiklaundry.API;

/**
 * Every endpoint is a compile-time constant built from host, so the strings are inlined into the
 * calling classes. Changing host therefore needs those classes recompiled too. Several GET, POST
 * and PUT entries share one path and differ only by the HTTP method the caller uses. Deletions go
 * through POST to paths ending in delete or remove.
 */
public class API {
    //host server
    public static final String host = "https://api.service.example";

    //Get
    public static final String getVersion = host +"/version";
    public static final String getBanner = host +"/adds";
    public static final String getVideo = host +"/video";
    public static final String getBank = host +"/bank";

    //API get data
    public static final String getData = host +"/transaction/data";

    //API get transaction data
    public static final String getTransaction = host +"/transaction/list";

    //API get service list
    public static final String getService = host +"/service";

    //API get paket list
    public static final String getPaket = host +"/packet";

    //API get customer
    public static final String getCustomer = host +"/customer/";
    /**
     * getCustomer ends with a slash and this one does not, so the two are not interchangeable when
     * a segment is appended.
     */
    public static final String getCustomerNew = host +"/customer/list";

    //API get employee
    public static final String getEmployee = host +"/employee";

    //API get total claim
    public static final String getTotalClaim = host +"/qris/claim";

    //API Get claim
    public static final String getClaim = host +"/qris";

    //API get Profil
    public static final String getProfil = host +"/profile";
    public static final String getPayMethod = host +"/deposit/method";
    /**
     * getDeposit sits under /profile, while the other deposit endpoints are under /deposit.
     */
    public static final String getDeposit = host +"/profile/deposit";
    public static final String getHistoryDeposit = host +"/deposit/history";
    public static final String getNotif = host +"/notification";
    public static final String getOutlet = host +"/stores";
    //API get subs list
    public static final String getHistorySubs = host +"/subscribe";
    public static final String getRefSubs = host +"/subscribe/refresh";

    //API get spd detail
    public static final String getDetails = host +"/spd/detail";

    //API get withdraw and report
    public static final String getWithdraw = host +"/withdraw";
    public static final String getReportSales = host +"/report/sales";
    public static final String getReportEmploye = host +"/report/employee";
    public static final String getReportCustomer = host +"/report/customer";
    /**
     * The export of this report posts to the same path plus /export.
     */
    public static final String getReportDaily  = host +"/report/daily";
    /**
     * Same path as postPengeluaran; only the HTTP method separates them.
     */
    public static final String getReportPengeluaran = host +"/expense";



    //POST

    //API auth
    public static final String postLogin = host +"/auth/login";
    public static final String postRegister = host +"/auth/register";
    public static final String postVoidAuth = host +"/auth/authorize";

    //API reset password
    public static final String postSendToken = host +"/forgot";
    public static final String postResetPass = host +"/forgot/rpw";

    //API post transaction data
    public static final String postTransaction = host +"/transaction/create";

    //API post claim QRIS
    public static final String postClaim = host +"/qris/claim";

    //Api post add phone
    public static final String postAddPhone = host +"/customer";

    //Api post subs, deposit dan withdraw
    public static final String postSubscription = host +"/subscribe";
    public static final String postDeposit = host +"/deposit/create";
    public static final String postSubscriptionConfirm = host +"/subscribe/confirm";
    /**
     * Same path as getWithdraw; only the HTTP method separates them.
     */
    public static final String postWithdraw = host +"/withdraw";

    //Api post QRIS snap
    public static final String postSnapQRIS = host +"/qris/v2/snap";
    public static final String postWaitingQRIS = host +"/qris/waiting";

    //Api post add employee
    public static final String postAddEmployee = host +"/employee";

    //Api post change password
    public static final String postChangePass = host +"/profile/cpw";

    //Api post add service
    public static final String postAddService = host +"/service";

    //Api post add paket
    public static final String postAddPaket = host +"/packet";

    //Api post add report
    public static final String postReportSalesEmail = host +"/report/email";
    public static final String postReportDaily = host +"/report/daily/export";
    public static final String postReportPengeluaran = host +"/expense/export";

    //Api post add pengeluaran
    public static final String postPengeluaran = host +"/expense";

    //Api post add outlet
    public static final String postAddOutlet= host +"/stores";

    //Api post void
    public static final String postVoid= host +"/void";

    //PUT

    //Api put tracking status
    public static final String putTransactionData = host +"/transaction";
    /**
     * Four transaction update paths exist: /transaction, /transaction/update,
     * /transaction/new-update and /transaction/change. They are distinct endpoints, so swapping
     * one for another changes which server call is made.
     */
    public static final String putTransStatus = host +"/transaction/update";
    public static final String putTransStatusNew = host +"/transaction/new-update";
    public static final String putTransaction = host +"/transaction/change";

    //Api put edit phone
    public static final String putEditPhone = host +"/customer";
    public static final String putPaketSpesial = host +"/customer/special";

    //Api put edit paket
    public static final String putEditPaket = host +"/packet";

    //Api put update profil
    public static final String putProfil = host +"/profile";
    /**
     * putOutlet shares /stores with getOutlet and postAddOutlet, while the logo update has its own
     * path.
     */
    public static final String putOutletLogo= host +"/stores/logo";
    /**
     * Same path as getNotif.
     */
    public static final String putNotif= host +"/notification";
    public static final String putOutlet= host +"/stores";

    //Api delete phone
    public static final String postDeleteCustomer = host +"/customer/delete";

    //Api delete paket
    public static final String postDeletePaket = host +"/packet/delete";

    //Api delete service
    public static final String postDeleteService = host +"/service/delete";

    //Api delete employee
    public static final String postDeleteEmployee = host +"/employee/delete";

    //Api put edit service
    public static final String putEditService = host +"/service";

    //Api delete pengeluaran
    public static final String postDeletePengeluaran = host +"/expense/remove";


}
