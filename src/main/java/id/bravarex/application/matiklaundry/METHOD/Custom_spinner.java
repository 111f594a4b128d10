/*
 * Adapter that draws each Object_spinner entry as a list_spinner row, writing the entry's name
 * into both tvname and tvtitle. An entry whose id is "add" is drawn with LLspiner hidden and
 * LLaddcustomer shown instead, so one list can carry a special add row among ordinary ones.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_spinner extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * The raw list from the constructor, read as Object_spinner so getView can reach ids and
     * names; the row count still comes from ArrayAdapter, which was given the same list.
     */
    private ArrayList<Object_spinner> listItem;

    public Custom_spinner(Activity context, ArrayList listx) {
        super(context, R.layout.list_spinner, listx);
        this.context = context;
        this.listItem = listx;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = context.getLayoutInflater().inflate(R.layout.list_spinner, null, true);
        LinearLayout LLspiner = (LinearLayout) rowView.findViewById(R.id.LLspiner);
        LinearLayout LLaddcustomer = (LinearLayout) rowView.findViewById(R.id.LLaddcustomer);
        TextView tvname = (TextView) rowView.findViewById(R.id.tvname);
        TextView tvtitle = (TextView) rowView.findViewById(R.id.tvtitle);

        try {

            // Checked before the names are set, so the add row still gets its name text while
            // LLspiner is hidden. A null id throws here, and the catch returns the row with layout
            // defaults.
            if (listItem.get(position).getId().equals("add")){
                LLspiner.setVisibility(View.GONE);
                LLaddcustomer.setVisibility(View.VISIBLE);

            }

            tvname.setText(listItem.get(position).getName());
            tvtitle.setText(listItem.get(position).getName());


        } catch (Exception e) {
            e.printStackTrace();
        }


        return rowView;
    }
}
