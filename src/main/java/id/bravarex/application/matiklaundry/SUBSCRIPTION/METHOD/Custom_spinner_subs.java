/*
 * Shows a list of Object_spinner items by name and narrows it with a case-insensitive substring
 * filter. The adapter keeps two lists: listItem is what getItem, getCount and getView read, and
 * tempArray is what the filter searches. Both start as the same list. getFilter hands out one
 * CustomFilter; each pass builds a new list of matching copies, and publishResults swaps listItem
 * to that list. When the context is a Subscription, publishResults also stores the list in
 * Subscription.listBank, then redraws the rows.
 */
package id.bravarex.application.matiklaundry.SUBSCRIPTION.METHOD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.METHOD.Object_spinner;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.Subscription;

import java.util.ArrayList;

public class Custom_spinner_subs extends ArrayAdapter<String> {
    CustomFilter customFilter;
    private final Activity context;

    /**
     * tempArray is never reassigned, so every pass searches the full starting list rather than the
     * last result.
     */
    private ArrayList<Object_spinner> listItem, tempArray;

    public Custom_spinner_subs(Activity context, ArrayList listItem) {
        super(context, R.layout.list_spinner, listItem);
        this.context = context;
        this.listItem = listItem;
        tempArray = listItem;
    }

    @Override
    public String getItem(int position) {
        return listItem.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the filtered list changes.
        return position;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                // Both the query and each name are uppercased, so query "abc" matches name
                // "xAbCy".
                constraint = constraint.toString().toUpperCase();
                ArrayList<Object_spinner> filters = new ArrayList<>();
                for (int i = 0; i < tempArray.size(); i++) {
                    if (tempArray.get(i).getName().toUpperCase().contains(constraint)) {
                        // Matches are added as new Object_spinner objects built from the same id
                        // and name, not as the source elements.
                        Object_spinner p = new Object_spinner(tempArray.get(i).getId(), tempArray.get(i).getName());
                        filters.add(p);
                    }
                }
                results.count = filters.size();
                results.values = filters;
            } else {
                // A null or empty query returns tempArray itself, which puts back the full list.
                results.count = tempArray.size();
                results.values = tempArray;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            listItem = (ArrayList<Object_spinner>) results.values;

            if(context instanceof Subscription) {
                // This static field is shared, so the Subscription screen sees the same filtered
                // list that the adapter shows.
                Subscription.listBank = (ArrayList<Object_spinner>) results.values;
            }

            notifyDataSetChanged();
        }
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
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the passed-in view is not reused.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.list_spinner, null, true);

        TextView tvname = (TextView) rowView.findViewById(R.id.tvname);

        try {
            tvname.setText(listItem.get(position).getName());
        } catch (Exception e) {
        }

        return rowView;
    }
}
