/*
 * Shows a shopping list whose rows have a done checkbox, cost, item name and quantity. Ticking the
 * box writes the done flag straight into the shared item, and deletion takes two taps: delete
 * shows a confirm button for two seconds, and confirm removes the item and tells the listener. New
 * items go to the top, and getTotalCosts sums every cost whether or not the item is done.
 */
package com.brirato.tailorpro2015.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.databinding.LinearLayoutWithCheckboxDeleteBinding;
import com.brirato.tailorpro2015.models.MarketListItem;

import java.util.ArrayList;

public class MarketListItemsAdapter extends RecyclerView.Adapter<MarketListItemsAdapter.ViewHolder> {
    /**
     * Kept by reference and returned live by getMarketListItems, so the caller and the adapter
     * share one list.
     */
    private final ArrayList<MarketListItem> marketListItems;
    private final Listener listener;

    public MarketListItemsAdapter(ArrayList<MarketListItem> marketListItems, Listener listener) {
        this.marketListItems = marketListItems;
        this.listener = listener;
    }

    /**
     * Inserts at index 0 so the newest item shows first; unlike deletion it does not call the
     * listener.
     */
    public void addItem(MarketListItem item) {
        marketListItems.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Adds each item's cost once, not cost times quantity; for costs 100 and 250 it returns 350.
     */
    public double getTotalCosts() {
        double total = 0;

        for (MarketListItem item : marketListItems) {
            total += item.getCost();
        }

        return total;
    }

    public ArrayList<MarketListItem> getMarketListItems() {
        return marketListItems;
    }

    @NonNull
    @Override
    public MarketListItemsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayoutWithCheckboxDeleteBinding binding = LinearLayoutWithCheckboxDeleteBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketListItemsAdapter.ViewHolder holder, int position) {
        MarketListItem item = marketListItems.get(position);

        // Sets the checkbox from the item's saved done flag so a recycled row does not keep the
        // last row's tick.
        holder.binding.checkBox.setChecked(item.isDone());
        holder.binding.tvCost.setText(String.valueOf(item.getCost()));
        holder.binding.tvItem.setText(item.getItem());
        holder.binding.tvQuantity.setText(String.valueOf(item.getQuantity()));
    }

    @Override
    public int getItemCount() {
        return marketListItems.size();
    }

    public interface Listener {
        void onItemDeleted();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayoutWithCheckboxDeleteBinding binding;

        ViewHolder(LinearLayoutWithCheckboxDeleteBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // Writes the tick into the item at the row's current position, so the flag is held in
            // the shared list and not only in the view.
            binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                int position = getAdapterPosition();
                marketListItems.get(position).setDone(isChecked);
            });

            // Swaps delete for confirm and swaps back after 2000 ms, so removal needs a second tap
            // in that window.
            binding.btnDelete.setOnClickListener(v -> {
                binding.btnDelete.setVisibility(View.GONE);
                binding.btnConfirmDelete.setVisibility(View.VISIBLE);

                new Handler().postDelayed(() -> {
                    binding.btnDelete.setVisibility(View.VISIBLE);
                    binding.btnConfirmDelete.setVisibility(View.GONE);
                }, 2000);
            });

            binding.btnConfirmDelete.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;

                // Removes by the position at click time and notifies only that row so the others
                // slide up.
                marketListItems.remove(position);
                notifyItemRemoved(position);

                listener.onItemDeleted();
            });
        }
    }
}
