/*
 * Lists editable strings in a ListView, each row with a delete button. Tapping a row opens a text
 * dialog that renames that entry in place and redraws the list. Deletion is only reported to the
 * listener, which must remove the item itself and refresh.
 */
package com.brirato.tailorpro2015.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.helpers.EditTextDialog;

import java.util.ArrayList;

public class ParameterItemAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> values;
    private final ListItemListener listener;

    public ArrayList<String> getValues() {
        return values;
    }

    public ParameterItemAdapter(Activity context, ArrayList<String> values,
                                ListItemListener listener) {
        // Rows are inflated in getView, so the layout passed here is not what the rows show; the
        // values list is the caller's own.
        super(context, R.layout.category_item, values);
        this.context = context;
        this.values = values;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.parameter_item, parent, false);
        }

        TextView textView = rowView.findViewById(R.id.tvMeasurementName);
        textView.setText(values.get(position));

        ImageButton deleteButton = rowView.findViewById(R.id.btnDelete);
        // The adapter removes nothing itself; the listener gets the row index and has to update
        // values and refresh.
        deleteButton.setOnClickListener(v -> listener.onDeleteClick(position));

        rowView.setOnClickListener(v -> new EditTextDialog()
                .setTitle("Update Measurement Name")
                .setDefaultValue(values.get(position))
                .setOnDialogCompleteListener(value -> {
                    // The dialog result replaces the entry in the shared list, and the refresh
                    // redraws every row with the new name.
                    values.set(position, value);
                    notifyDataSetChanged();
                })
                .show(context));

        return rowView;
    }

    public String getListItemAtPosition(int position){
        // A position at or past the end gives null instead of throwing; with three entries,
        // position 3 returns null.
        if (values.size()>position){
            return values.get(position);
        }

        return null;
    }

    public interface ListItemListener {
        void onDeleteClick(int position);
    }
}
