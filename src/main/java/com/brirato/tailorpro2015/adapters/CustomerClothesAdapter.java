/*
 * Shows one customer's clothing jobs in a list, sorted and labelled by a chosen key. The key
 * "Price" orders by amount due and shows it, "Amount Owed" orders by amount owed and shows it, and
 * any other key orders by due date and shows that date as day/month/year. The list passed in is
 * sorted in place, again each time the key changes, and a tap on a row opens the detail screen for
 * that job.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.activities.ClothDetailActivity;
import com.brirato.tailorpro2015.models.Cloth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CustomerClothesAdapter extends BaseAdapter {
    private static final String SORT_PRICE = "Price";
    private static final String SORT_OWE = "Amount Owed";
    private final Context context;
    private final ArrayList<Cloth> cloths;
    /**
     * Read by both getView and ClothSorter, so it must not be null: a switch on a null String
     * throws.
     */
    private String sortKey;

    public CustomerClothesAdapter(Context context, ArrayList<Cloth> cloths, String sortKey) {
        this.context = context;
        this.cloths = cloths;
        this.sortKey = sortKey;
        // Sorts the caller's own list object, since the list is kept by reference, so the caller
        // sees the new order too.
        Collections.sort(this.cloths, new ClothSorter());
    }

    /**
     * Re-sorts before notifying so redrawn rows show the new order and the matching second line.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
        Collections.sort(this.cloths, new ClothSorter());
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return cloths.size();
    }

    @Override
    public Cloth getItem(int i) {
        return cloths.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows have no stable id, so the position doubles as the id.
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customer_cloth_history_item, parent, false);
        }

        TextView tvClothName = view.findViewById(R.id.txtDetail1);
        TextView tvClothDate = view.findViewById(R.id.txtDetail2);

        // Any error while filling a row is printed and the row is still returned with whatever
        // text it had.
        try {
            Cloth cloth = cloths.get(pos);

            tvClothName.setText(cloth.getStyleName());

            switch (sortKey) {
                case SORT_PRICE:
                    tvClothDate.setText(String.valueOf(cloth.getAmountDue()));
                    break;
                case SORT_OWE:
                    tvClothDate.setText(String.valueOf(cloth.getAmountOwed()));
                    break;
                default:
                    // Builds a new formatter per row; for a due date of 5 March 2024 this shows
                    // "05/03/2024".
                    tvClothDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                            .format(cloth.getDueDate()));
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Captures pos at bind time; the listener is replaced each time a recycled view is bound
        // again.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, ClothDetailActivity.class);
            intent.putExtra("cloth", cloths.get(pos));
            context.startActivity(intent);

        });

        return view;
    }

    private class ClothSorter implements Comparator<Cloth> {
        @Override
        public int compare(Cloth c1, Cloth c2) {
            // Every branch sorts ascending, so the cheapest, least owed or earliest due job comes
            // first.
            switch (sortKey) {
                case SORT_PRICE:
                    return Double.compare(c1.getAmountDue(), c2.getAmountDue());
                case SORT_OWE:
                    return Double.compare(c1.getAmountOwed(), c2.getAmountOwed());
                default:
                    return c1.getDueDate().compareTo(c2.getDueDate());
            }
        }
    }
}
