/*
 * Shows a list of finance summaries as a label with a value under it and reports taps by position
 * to a listener. Its owner works out a cost, for example after a tapped row leads to an edit, and
 * passes it back through updateCost. That call writes the cost as text into the same summary
 * object and redraws only that row.
 */
package com.brirato.tailorpro2015.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.models.FinanceSummary;

import java.util.ArrayList;

public class FinanceSummaryAdapter extends RecyclerView.Adapter<FinanceSummaryAdapter.ViewHolder> {

    /**
     * Kept by reference, so updateCost changes the caller's summary objects as well.
     */
    private final ArrayList<FinanceSummary> summaries;
    private final FinanceSummaryListener listener;

    public FinanceSummaryAdapter(ArrayList<FinanceSummary> summaries, FinanceSummaryListener listener) {
        this.summaries = summaries;
        this.listener = listener;
    }

    /**
     * A cost of 1500.0 is stored as the text "1500.0"; position must be within the list or get
     * throws.
     */
    public void updateCost(double cost, int position) {
        FinanceSummary summary = summaries.get(position);

        summary.setSummary(String.valueOf(cost));
        // Puts back the same object it just changed, so the list itself is unchanged and only the
        // row needs a redraw.
        summaries.set(position, summary);

        notifyItemChanged(position);
    }


    @NonNull
    @Override
    public FinanceSummaryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_main_subtitle_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FinanceSummaryAdapter.ViewHolder holder, int position) {
        FinanceSummary summary = summaries.get(position);

        holder.tvMain.setText(summary.getSummaryFor());
        holder.tvSubtext.setText(summary.getSummary());
    }

    @Override
    public int getItemCount() {
        return summaries.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvMain, tvSubtext;

        ViewHolder(View v) {
            super(v);

            tvMain = v.findViewById(R.id.tvMain);
            tvSubtext = v.findViewById(R.id.tvSubtext);

            // The position is read at click time rather than bind time, so it stays right after
            // rows move.
            v.setOnClickListener((clickedView) -> {
                // A null listener is allowed and simply makes rows ignore taps.
                if (listener != null) {
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }

    public interface FinanceSummaryListener {
        void onItemClicked(int index);
    }
}
