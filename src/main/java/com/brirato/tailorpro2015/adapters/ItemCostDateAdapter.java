/*
 * Shows dated cost entries, newest added at the top, each with a two-tap delete. The first tap on
 * delete swaps in a confirm button for two seconds, and a tap on confirm within that time removes
 * the entry and tells the listener. getTotalCosts sums the costs the list holds at the time of the
 * call, so the owner calls it again after each change.
 */
package com.brirato.tailorpro2015.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.databinding.LinearLayoutWithDeleteBinding;
import com.brirato.tailorpro2015.models.ItemCostDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ItemCostDateAdapter extends RecyclerView.Adapter<ItemCostDateAdapter.ViewHolder> {
    private final ArrayList<ItemCostDate> items;
    /**
     * One formatter is shared by all rows; dates show as day-month-year, such as "05-03-2024".
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private final ItemCostDateListener listener;

    public ItemCostDateAdapter(ArrayList<ItemCostDate> items, ItemCostDateListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Inserts at index 0 so the newest entry is first; it does not call the listener, so the owner
     * updates its totals itself.
     */
    public void addItem(ItemCostDate item) {
        items.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * For costs 200.5 and 300 this returns 500.5; an empty list gives 0.
     */
    public double getTotalCosts() {
        double total = 0;

        for (ItemCostDate item : items) {
            total += item.getCost();
        }

        return total;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect what is shown.
     */
    public ArrayList<ItemCostDate> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ItemCostDateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayoutWithDeleteBinding binding = LinearLayoutWithDeleteBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemCostDateAdapter.ViewHolder holder, int position) {
        ItemCostDate item = items.get(position);

        holder.binding.tvItem.setText(item.getItem());
        holder.binding.tvCost.setText(String.valueOf(item.getCost()));

        Calendar cal = Calendar.getInstance();
        // The stored date is epoch milliseconds and is turned into a Date for formatting.
        cal.setTimeInMillis(item.getDate());

        holder.binding.tvDate.setText(dateFormatter.format(cal.getTime()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemCostDateListener {
        void onDataChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayoutWithDeleteBinding binding;

        ViewHolder(LinearLayoutWithDeleteBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // Hides delete and shows confirm, then restores both after 2000 ms so a stray tap
            // cannot remove an entry.
            binding.btnDelete.setOnClickListener(v -> {
                binding.btnDelete.setVisibility(View.GONE);
                binding.btnConfirmDelete.setVisibility(View.VISIBLE);

                new Handler().postDelayed(() -> {
                    binding.btnDelete.setVisibility(View.VISIBLE);
                    binding.btnConfirmDelete.setVisibility(View.GONE);
                }, 2000);
            });


            binding.btnConfirmDelete.setOnClickListener(v -> {
                // Read at click time so the right entry is removed even after earlier rows were
                // deleted.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;

                items.remove(position);
                notifyItemRemoved(position);

                // Called after the removal so the owner sees the smaller list, for example when it
                // recomputes totals.
                listener.onDataChanged();
            });
        }
    }
}
