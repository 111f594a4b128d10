/*
 * Draws one list_transaksi row per Object_transaksi, turning stored status codes into Indonesian
 * labels and choosing which action buttons each row shows. getView fills in the text, then sets
 * visibility from paid status, work status and void state in that order, so later steps override
 * earlier ones. Each button passes the row position and an action word such as "detail", "pay" or
 * "void" to Transaksi.klik when the host activity is Transaksi; otherwise taps do nothing. titik
 * formats amount strings with dot thousand separators.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.Transaksi;

import java.util.ArrayList;

public class Custom_transaksi extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_transaksi> listItem;

    public Custom_transaksi(Activity context, ArrayList listx) {
        super(context, R.layout.list_transaksi, listx);
        this.context = context;
        this.listItem = listx;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated for every position, so any status not matched below keeps
        // whatever the layout declares.
        View rowView = context.getLayoutInflater().inflate(R.layout.list_transaksi, null, true);
        LinearLayout LLklik = rowView.findViewById(R.id.LLklik);
        TextView tvdate = rowView.findViewById(R.id.tvdate);
        TextView tvnotrans = rowView.findViewById(R.id.tvnotrans);
        TextView tvnama = rowView.findViewById(R.id.tvnama);
        TextView tvphone = rowView.findViewById(R.id.tvphone);
        TextView tvnote = rowView.findViewById(R.id.tvnote);
        TextView tvestimation = rowView.findViewById(R.id.tvestimation);
        TableRow TRpayType = rowView.findViewById(R.id.TRpayType);
        TextView tvpayType = rowView.findViewById(R.id.tvpayType);
        TextView tvpaidStatus = rowView.findViewById(R.id.tvpaidStatus);
        TextView tvworkStatus = rowView.findViewById(R.id.tvworkStatus);
        TextView tvgrandTotal = rowView.findViewById(R.id.tvgrandTotal);
        TextView tvchat = rowView.findViewById(R.id.tvchat);
        TextView tvvoid = rowView.findViewById(R.id.tvvoid);
        TextView tvpay = rowView.findViewById(R.id.tvpay);
        TextView tvfinish = rowView.findViewById(R.id.tvfinish);
        TextView tvtaken = rowView.findViewById(R.id.tvtaken);
        TextView tvlayanan = rowView.findViewById(R.id.tvlayanan);
        TextView tvedit = rowView.findViewById(R.id.tvedit);

        TableRow TRkasir = rowView.findViewById(R.id.TRkasir);
        TextView tvkasir = rowView.findViewById(R.id.tvkasir);

        // Any exception, such as a null field reaching equals or length, stops the remaining
        // steps; the row is still returned with only the settings applied so far and may lack
        // click listeners.
        try {
            tvdate.setText(listItem.get(position).getRunningTime());
            tvnotrans.setText(listItem.get(position).getNoTrans());
            tvnama.setText(listItem.get(position).getNamex());
            tvphone.setText(listItem.get(position).getPhone());
            // A note of 60 characters shows its first 50 plus "..."; one of exactly 50 goes to the
            // else branch and shows whole with "..." added.
            if (listItem.get(position).getNote().length() < 50) {
                tvnote.setText(listItem.get(position).getNote());
            } else {
                tvnote.setText(listItem.get(position).getNote().substring(0, 50) + "...");
            }

            tvestimation.setText(listItem.get(position).getEstimation());
            // Comparison is case-sensitive: "QRIS" must be upper case and the other codes lower
            // case, so a value like "Cash" falls through to "LAINNYA".
            if (listItem.get(position).getPayType().equals("cash")) {
                tvpayType.setText("TUNAI");
            } else if (listItem.get(position).getPayType().equals("debit")) {
                tvpayType.setText("DEBIT");
            } else if (listItem.get(position).getPayType().equals("credit")) {
                tvpayType.setText("CREDIT");
            } else if (listItem.get(position).getPayType().equals("transfer")) {
                tvpayType.setText("TRANSFER");
            } else if (listItem.get(position).getPayType().equals("QRIS")) {
                tvpayType.setText("QRIS");
            } else {
                tvpayType.setText("LAINNYA");
            }
            // "lunas" and "diambil" share the capsuleijonormal background and the total text,
            // differing only in label. A paid status matching no branch leaves the label, total
            // and pay button at their layout defaults.
            if (listItem.get(position).getPaidStatus().equals("lunas") || listItem.get(position).getPaidStatus().equals("diambil")) {
                tvpaidStatus.setBackgroundResource(R.drawable.capsuleijonormal);
                tvpaidStatus.setText("Lunas");
                if (listItem.get(position).getPaidStatus().equals("diambil")) {
                    tvpaidStatus.setText("Pelunasan");
                }

                String dp = "";
                // Only a positive whole-number deposit is shown. With deposit "50000" and total
                // "150000" this shows "Rp. 150.000 (DP Rp. 50.000)".
                if (listItem.get(position).getDeposit().matches("0*[1-9][0-9]*")) {
                    dp = " (DP Rp. " + titik(listItem.get(position).getDeposit()) + ")";
                }
                tvgrandTotal.setText("Rp. " + titik(listItem.get(position).getGrandTotal()) + dp);
            } else if (listItem.get(position).getPaidStatus().equals("piutang")) {
                tvpaidStatus.setBackgroundResource(R.drawable.capsulemerahnormal);
                tvpaidStatus.setText("Piutang");
                TRpayType.setVisibility(View.GONE);
                String dp = "";
                // Same deposit rule as above: "0" or "" gives no DP suffix, while "00500" gives "
                // (DP Rp. 500)".
                if (listItem.get(position).getDeposit().matches("0*[1-9][0-9]*")) {
                    dp = " (DP Rp. " + titik(listItem.get(position).getDeposit()) + ")";
                }
                tvgrandTotal.setText("Rp. " + titik(listItem.get(position).getGrandTotal()) + dp);
                tvpay.setVisibility(View.VISIBLE);
            }

            // "washing" offers finish; "finish" offers taken, plus chat when the phone is not "-";
            // "taken" offers neither and also hides edit. Other values keep the layout's
            // visibility.
            if (listItem.get(position).getWorkStatus().equals("washing")) {
                tvworkStatus.setText("Dicuci");
                tvchat.setVisibility(View.GONE);
                tvfinish.setVisibility(View.VISIBLE);
                tvtaken.setVisibility(View.GONE);
            } else if (listItem.get(position).getWorkStatus().equals("finish")) {
                tvworkStatus.setText("Selesai");
                if (listItem.get(position).getPhone().equals("-")) {
                    tvchat.setVisibility(View.GONE);
                } else {
                    tvchat.setVisibility(View.VISIBLE);
                }
                tvfinish.setVisibility(View.GONE);
                tvtaken.setVisibility(View.VISIBLE);
            } else if (listItem.get(position).getWorkStatus().equals("taken")) {
                tvworkStatus.setText("Diambil");
                tvchat.setVisibility(View.GONE);
                tvfinish.setVisibility(View.GONE);
                tvtaken.setVisibility(View.GONE);
                tvedit.setVisibility(View.GONE);
            }

            // A titem of "1" always shows the whole detail with no arrow. Otherwise a show of "1"
            // gives the full text with an up arrow, and anything else gives only the first line
            // with a down arrow, so "Wash\nIron" shows "Wash".
            if (listItem.get(position).getTitem().equals("1")) {
                tvlayanan.setText(listItem.get(position).getDetail());
                tvlayanan.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (listItem.get(position).getShow().equals("1")) {
                tvlayanan.setText(listItem.get(position).getDetail());
                tvlayanan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            } else {
                String[] detailLines = listItem.get(position).getDetail().split("\\n");
                tvlayanan.setText(detailLines[0]);
                tvlayanan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            }

            // Runs after the note is truncated, so the void note replaces it in red and is never
            // cut; an empty void note keeps the ordinary note.
            if (listItem.get(position).getVoidx().equals("true") && !listItem.get(position).getVoid_note().equals("")) {
                tvnote.setText(listItem.get(position).getVoid_note());
                tvnote.setTextColor(Color.parseColor("#D80101"));
            }

            // Each listener captures this row's position, and the listeners are attached even to
            // buttons that end up hidden.
            tvphone.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "phone");
                }
            });

            LLklik.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "detail");
                }
            });

            tvchat.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "chat");
                }
            });

            tvvoid.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "void");
                }
            });

            tvfinish.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "finish");
                }
            });

            tvtaken.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "taken");
                }
            });

            tvlayanan.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "show");
                }
            });

            tvedit.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "edit");
                }
            });

            tvpay.setOnClickListener(v -> {
                if (context instanceof Transaksi) {
                    (((Transaksi) context)).klik(position, "pay");
                }
            });


            // Must stay after the work-status block so that a voided row loses chat, void, finish,
            // taken and edit even where that block made them visible; tvpay is not touched here.
            if (listItem.get(position).getVoidx().equals("true")) {
                tvchat.setVisibility(View.GONE);
                tvvoid.setVisibility(View.GONE);
                tvfinish.setVisibility(View.GONE);
                tvtaken.setVisibility(View.GONE);
                tvedit.setVisibility(View.GONE);
            }

            // Both the text "null" and an empty string count as no date, in which case the plain
            // "Diambil" label stays.
            if (listItem.get(position).getWorkStatus().equals("taken")) {
                if (!listItem.get(position).getTaken_date().equals("null") && !listItem.get(position).getTaken_date().equals("")) {
                    tvworkStatus.setText("Diambil tanggal " + AllFunction.getCreatedDate(listItem.get(position).getTaken_date(), "dd-MM-yyyy HH:mm:ss"));
                }
            }

            // Shows TRkasir only when a taken user is recorded, using the same "null" and empty
            // checks, whatever the work status.
            if (!listItem.get(position).getTaken_user().equals("null") && !listItem.get(position).getTaken_user().equals("")) {
                TRkasir.setVisibility(View.VISIBLE);
                tvkasir.setText(listItem.get(position).getTaken_user());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * "%,d" groups digits with the default locale's separator, and any commas are then turned into
     * dots, so "1500000" becomes "1.500.000" where the separator is a comma. Text that is not a
     * whole number, such as "" or "12.5", comes back unchanged; a null input throws
     * NullPointerException, which reaches getView's catch.
     */
    public String titik(String x){
        try {
            x = String.format("%,d", Long.parseLong(x.toString()));
            x = x.replace(",", ".");
        } catch (NumberFormatException e) {

        }
        return x;
    }
}
