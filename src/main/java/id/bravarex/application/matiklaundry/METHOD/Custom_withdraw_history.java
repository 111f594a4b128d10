/*
 * Draws one list_withdraw_history row per Object_withdraw_history entry: a formatted creation
 * date, the transaction number and bank fields, three amounts shown as "Rp." strings with dot
 * thousand separators, and a status label. titik formats the amounts the same way Custom_transaksi
 * does.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_withdraw_history extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_withdraw_history> listItem;

    public Custom_withdraw_history(Activity context, ArrayList listx) {
        super(context, R.layout.list_withdraw_history, listx);
        this.context = context;
        this.listItem = listx;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // All text is set in the try block below; on an exception the empty catch leaves every
        // field after the failing one at its layout default.
        View rowView = context.getLayoutInflater().inflate(R.layout.list_withdraw_history, null, true);
        TextView tvdate = rowView.findViewById(R.id.tvdate);
        TextView tvnotrans = rowView.findViewById(R.id.tvnotrans);
        TextView tvbankName = rowView.findViewById(R.id.tvbankName);
        TextView tvbankAccountNumber = rowView.findViewById(R.id.tvbankAccountNumber);
        TextView tvbankAccountName = rowView.findViewById(R.id.tvbankAccountName);
        TextView tvamount = rowView.findViewById(R.id.tvamount);
        TextView tvadmin = rowView.findViewById(R.id.tvadmin);
        TextView tvgrandTotal = rowView.findViewById(R.id.tvgrandTotal);
        TextView tvstatus = rowView.findViewById(R.id.tvstatus);

        try {
            tvdate.setText(AllFunction.getCreatedDate(listItem.get(position).getCreatedAt(),"dd-MM-yyyy HH:mm:ss"));
            tvnotrans.setText(listItem.get(position).getNoTrans());
            tvbankName.setText(listItem.get(position).getBankName());
            tvbankAccountNumber.setText(listItem.get(position).getBankAccountNumber());
            tvbankAccountName.setText(listItem.get(position).getBankAccountName());
            tvamount.setText("Rp. "+titik(listItem.get(position).getAmount()));
            tvadmin.setText("Rp. "+titik(listItem.get(position).getAdmin()));
            tvgrandTotal.setText("Rp. "+titik(listItem.get(position).getGrandTotal()));
            // Only the exact text "true" counts as sent; any other value, such as "false" or "1",
            // shows the waiting label.
            if (listItem.get(position).getStatus().equals("true")){
                tvstatus.setText("Sudah Dikirim");
            }else {
                tvstatus.setText("Menunggu Proses 1x24 Jam");
            }

        } catch (Exception e) {

        }

        return rowView;
    }

    /**
     * Parses the whole amount as a long, so "25000" becomes "25.000" where the default grouping
     * separator is a comma, while non-numeric text such as "" passes through unchanged.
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
