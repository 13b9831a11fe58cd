/*
 * Shows a list of measurements as name and value rows in a RecyclerView, either as editable fields
 * or as read-only text, chosen once at construction. In edit mode each row's text watcher writes
 * what the user types straight into the Measurement at that row's current position. The list
 * handed in is also what getMeasurements returns, so the caller reads the edits from it without
 * any separate save step.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.models.Measurement;

import java.util.ArrayList;

public class MeasurementValueAdapter
        extends RecyclerView.Adapter<MeasurementValueAdapter.ViewHolder> {

    /**
     * The caller's list is held as is, so edits made in the rows land in the caller's objects.
     */
    private final ArrayList<Measurement> measurements;
    private final boolean viewOnly;
    /**
     * Resolved from the theme only in view-only mode; otherwise it stays 0 and no row reads it.
     */
    private int viewOnlyValueTextColor;

    public ArrayList<Measurement> getMeasurements() {
        return measurements;
    }

    public MeasurementValueAdapter(ArrayList<Measurement> measurements,
                                   boolean viewOnly, Context context) {
        this.measurements = measurements;
        this.viewOnly = viewOnly;
        if (viewOnly) {
            TypedValue typedValue = new TypedValue();
            // With the resolve flag true, references are followed, so data ends up holding the
            // final colour value rather than a resource reference.
            context.getTheme().resolveAttribute(R.attr.darkTextColor,
                    typedValue, true);
            viewOnlyValueTextColor = typedValue.data;
        }
    }

    @NonNull
    @Override
    public MeasurementValueAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.measurement_value_layout,
                        parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MeasurementValueAdapter.ViewHolder holder, int position) {
        holder.tvName.setText(measurements.get(position).getName());
        // In edit mode, setting the text also fires the row's watcher, which stores this same text
        // back into the entry.
        holder.txtValue.setText(measurements.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return measurements.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final EditText txtValue;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            txtValue = itemView.findViewById(R.id.txtValue);
            tvName = itemView.findViewById(R.id.tvName);

            // Read-only rows are disabled, left-aligned and stripped of the field background, so
            // the value reads like a label in the theme's dark text colour.
            if (viewOnly) {
                txtValue.setEnabled(false);
                txtValue.setGravity(Gravity.START);
                txtValue.setBackground(null);
                txtValue.setTextColor(viewOnlyValueTextColor);
            } else {
                txtValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The holder's current adapter position picks the entry, not the position
                        // it was first bound at, because holders are reused for other rows while
                        // scrolling.
                        int position = getAdapterPosition();
                        Measurement measurement = measurements.get(position);
                        measurement.setValue(txtValue.getText().toString());
                        // The entry was already changed in place, so this set keeps the list's
                        // size and order the same.
                        measurements.set(position, measurement);
                    }
                });
            }
        }
    }
}
