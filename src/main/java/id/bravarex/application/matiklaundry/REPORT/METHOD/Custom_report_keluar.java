/*
 * Renders Object_report_keluar items into list_report_keluar rows. Each row shows a created
 * timestamp formatted through AllFunction.getCreatedDate, a record date through parseDatex2, the
 * transaction number, full name, type, a rupiah amount grouped by titik and a description. Each
 * row's delete label sends its position back to the hosting activity, but only when that activity
 * is a REPORTHome. A fresh row is inflated per call, and failures while filling are printed rather
 * than rethrown.
 */
package id.bravarex.application.matiklaundry.REPORT.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.REPORT.REPORTHome;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Custom_report_keluar extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_report_keluar> listItem;


    public Custom_report_keluar(Activity context, ArrayList listItem) {
        super(context, R.layout.list_report_keluar, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_report_keluar, null, true);

        TextView date = (TextView) rowView.findViewById(R.id.tvdate);
        TextView notrans = (TextView) rowView.findViewById(R.id.tvnotrans);
        TextView fullname = (TextView) rowView.findViewById(R.id.tvfullname);
        TextView type = (TextView) rowView.findViewById(R.id.tvtype);
        TextView amount = (TextView) rowView.findViewById(R.id.tvamount);
        TextView datex = (TextView) rowView.findViewById(R.id.tvdatex);
        TextView desc = (TextView) rowView.findViewById(R.id.tvdesc);
        TextView delete = (TextView) rowView.findViewById(R.id.tvdelete);

        try {

            // The created value and the pattern "dd-MM-yyyy HH:mm:ss" are passed to
            // AllFunction.getCreatedDate.
            date.setText(AllFunction.getCreatedDate(listItem.get(position).getCreatedAt(), "dd-MM-yyyy HH:mm:ss"));
            // Unlike Custom_report, the month name from parseDatex2 is shown without any
            // Indonesian replacement.
            datex.setText(parseDatex2(listItem.get(position).getDate()));
            notrans.setText(listItem.get(position).getNoTrans());
            fullname.setText(listItem.get(position).getFullname());
            type.setText(listItem.get(position).getType());
            amount.setText("Rp. " + titik(listItem.get(position).getAmount()));
            desc.setText(listItem.get(position).getDesc());

            // The click passes the final row position and the action "delete" to REPORTHome.klikp.
            // Hosted by any other activity, the click does nothing.
            delete.setOnClickListener(v ->  {if (context instanceof REPORTHome) {
                ((REPORTHome) context).klikp(position, "delete");
            } });

        }
        catch (Exception e){
            // The exception is printed and the partly filled row is still returned.
            e.printStackTrace();
        }

        return rowView;

    }

    // Formats a number with dots as thousands separators
    public String titik(String value){
        try {
            // For example, "75000" becomes "75,000" under a comma-grouping default locale and then
            // "75.000". Text that is not a long is returned unchanged.
            value = String.format("%,d", Long.parseLong(value.toString()));
            value = value.replace(",",".");
        }catch (NumberFormatException ignore){}
        return value;
    }

    /**
     * Converts yyyy-MM-dd into day, full month name and year. Text that fails to parse logs a
     * stack trace and returns null.
     */
    public String parseDatex2(String time) {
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
