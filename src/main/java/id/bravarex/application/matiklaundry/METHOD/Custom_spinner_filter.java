/*
 * Adapter that narrows a list of Object_spinner entries by name. tempArray keeps the unfiltered
 * list and listItem the one currently shown; getCount, getItem and getView all read listItem, so
 * the superclass's own list is not what gets drawn. CustomFilter searches tempArray, and
 * publishResults swaps listItem and refreshes the view. When the host is Profil, the filtered list
 * is also written to the static Profil.listBank, so that activity reads the same positions the
 * user sees.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.Profil;
import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_spinner_filter extends ArrayAdapter<String> {

    private final Activity context;
    private ArrayList<Object_spinner> listItem;
    /**
     * The full list that every search runs over; it is never reassigned after the constructor, so
     * clearing the query brings back every entry.
     */
    private ArrayList<Object_spinner> tempArray;
    CustomFilter customFilter;

    public Custom_spinner_filter(Activity context, ArrayList listx) {
        super(context, R.layout.list_spinner, listx);
        this.context = context;
        this.listItem = listx;
        this.tempArray = listx;
    }

    @Override
    public String getItem(int index) {
        // Returns the entry's name rather than the object, taken from the current filtered list.
        return listItem.get(index).getName();
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Filter getFilter() {
        if (customFilter == null) {
            customFilter = new CustomFilter();
        }
        return customFilter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = context.getLayoutInflater().inflate(R.layout.list_spinner, null, true);
        TextView tvname = (TextView) rowView.findViewById(R.id.tvname);

        try {
            tvname.setText(listItem.get(position).getName());

        } catch (Exception e) {
        }

        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // The position within the current filtered list, so the same id can point to different
        // entries before and after a search.
        return position;
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                // Matching ignores case because both sides are upper-cased, so "an" matches "Ban"
                // and "BAND". Matches are copied into new Object_spinner objects.
                String textSearch = constraint.toString().toUpperCase();
                ArrayList<Object_spinner> filterList = new ArrayList<>();
                for (int i = 0; i < tempArray.size(); i++) {
                    if (tempArray.get(i).getName().toUpperCase().contains(textSearch)) {
                        filterList.add(new Object_spinner(tempArray.get(i).getId(), tempArray.get(i).getName()));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty query returns the full list object itself, not a copy.
                results.count = tempArray.size();
                results.values = tempArray;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // listItem must change before notifyDataSetChanged so that the redraw and getCount
            // read the new list.
            listItem = (ArrayList<Object_spinner>) results.values;

            if (context instanceof Profil) {
                Profil.listBank = (ArrayList<Object_spinner>) results.values;
            }
            notifyDataSetChanged();
        }

    }

}
