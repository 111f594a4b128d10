/*
 * Turns each Object_report into a row of the list_report layout. The row's labelled key is the
 * first non-empty value among the date, the customer name and the employee full name. Dates go
 * through parseDate and then have English month names swapped for Indonesian ones. The row also
 * shows kg, unit and meter quantities with their suffixes, a customer count only when one is
 * present, and subtotal, discount and grand total grouped by titik. Every call inflates a fresh
 * row, and errors are silently dropped.
 */
package id.bravarex.application.matiklaundry.REPORT.METHOD;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Custom_report extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_report> listItem;


    public Custom_report(Activity context, ArrayList listItem) {
        super(context, R.layout.list_report, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is built each time, and the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.list_report, null, true);

        TextView jid = (TextView) rowView.findViewById(R.id.tvjid);
        TextView id = (TextView) rowView.findViewById(R.id.tvid);
        TextView total_qty_kg = (TextView) rowView.findViewById(R.id.tvtotal_qty_kg);
        TextView total_qty_unit = (TextView) rowView.findViewById(R.id.tvtotal_qty_unit);
        TextView total_qty_meter = (TextView) rowView.findViewById(R.id.tvtotal_qty_meter);
        TableRow total_cutomer_row = (TableRow) rowView.findViewById(R.id.TRtotal_cutomer);
        TextView total_cutomer = (TextView) rowView.findViewById(R.id.tvtotal_cutomer);
        TextView sub_total = (TextView) rowView.findViewById(R.id.tvsub_total);
        TextView disc = (TextView) rowView.findViewById(R.id.tvdisc);
        TextView grand_total = (TextView) rowView.findViewById(R.id.tvgrand_total);

        // Any exception here is swallowed, leaving the fields not yet set with their layout text.
        // Examples are a null date, which fails at equals, or a null from parseDate, which fails
        // at replace.
        try {

            // Order decides the label, so a non-empty date wins over a customer name, which wins
            // over a full name. If all three are empty, jid and id keep their layout text.
            if(!listItem.get(position).getDate().equals("")) {
                jid.setText("Tanggal");
                // English month names to Indonesian
                id.setText(parseDate(listItem.get(position).getDate()).replace("January","Januari").
                        replace("February","Februari").replace("March","Maret").replace("April","April").
                        replace("May","Mei").replace("June","Juni").replace("July","Juli").
                        replace("August","Agustus").replace("September","September").
                        replace("October","Oktober").replace("November","November").replace("December","Desember"));
            }
            else if(!listItem.get(position).getCustomerName().equals("")) {
                jid.setText("Nama Pelanggan");
                id.setText(listItem.get(position).getCustomerName());
            }
            else if(!listItem.get(position).getFullname().equals("")) {
                jid.setText("Nama Pegawai");
                id.setText(listItem.get(position).getFullname());
            }

            total_qty_kg.setText(listItem.get(position).getTotal_qty_kg() + " Kg");
            total_qty_unit.setText(listItem.get(position).getTotal_qty_unit() + " Buah");
            total_qty_meter.setText(listItem.get(position).getTotal_qty_meter() + " M");

            // TextUtils.isEmpty treats null and "" alike. Either one hides the whole
            // customer-count row with GONE, so the row takes no space.
            if(!TextUtils.isEmpty(listItem.get(position).getTotal_cutomer())) {
                total_cutomer_row.setVisibility(View.VISIBLE);
                total_cutomer.setText(listItem.get(position).getTotal_cutomer() + " Orang");
            }
            else {
                total_cutomer_row.setVisibility(View.GONE);
            }

            // All three amounts pass through titik, so non-numeric values appear as raw text after
            // "Rp. ".
            sub_total.setText("Rp. " + titik(listItem.get(position).getSub_total()));
            disc.setText("Rp. " + titik(listItem.get(position).getDisc()));
            grand_total.setText("Rp. " + titik(listItem.get(position).getGrand_total()));

        }
        catch (Exception e){
        }

        return rowView;

    }

    // Formats a number with dots as thousands separators
    public String titik(String value){
        // Groups a whole number with dots. Under a comma-grouping default locale, "250000" gives
        // "250,000" and then "250.000". Text that is not a long is returned as given.
        try {
            value = String.format("%,d", Long.parseLong(value.toString()));
            value = value.replace(",",".");
        }catch (NumberFormatException ignore){}
        return value;
    }

    /**
     * Reads yyyy-MM-dd and writes day, full month name and year. The month name follows the
     * default locale, so the Indonesian replacements above only match when it is English.
     * DateFormat.parse reads from the start of the text, so trailing text after the date is
     * ignored. Text that does not start with a parsable date logs a stack trace and returns null.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

}
