/*
 * Shows style categories, each with its name and sex, in a RecyclerView, and lets each row open
 * its styles or be deleted from the style_categories database with a two-tap confirm. When a
 * customer ID has been set, opening a category passes that ID on and starts the next screen for a
 * result; otherwise that screen is simply started. Deletion removes the stored document first and
 * only then drops the row from the list and redraws.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.brirato.tailorpro2015.Constants;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.activities.StylesPerCategoryActivity;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.StyleCategory;

import java.util.List;

public class StyleCategoriesAdapter
        extends RecyclerView.Adapter<StyleCategoriesAdapter.ViewHolder> {

    private final AppCompatActivity context;
    private final List<StyleCategory> rowItems;
    /**
     * Null until setCustomerID is called; it is read at tap time, so setting it after rows exist
     * still takes effect.
     */
    private String customerID;


    public StyleCategoriesAdapter(AppCompatActivity context, List<StyleCategory> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.title_subtitle_delete_list_item,
                        parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StyleCategory category = rowItems.get(position);
        holder.tvTitle.setText(category.getCategoryName());
        holder.tvSubtitle.setText(category.getSex());
    }

    @Override
    public int getItemCount() {
        return rowItems.size();
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvSubtitle;
        private final ImageView imgDelete;

        ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
            imgDelete = itemView.findViewById(R.id.img_delete);

            // Without an activity no click handlers are attached, so the rows only display.
            if (context == null) {
                return;
            }

            itemView.setOnClickListener(v -> {
                // The position is read when the row is tapped, so a reused holder opens the
                // category it currently shows.
                StyleCategory category = rowItems.get(getAdapterPosition());
                Intent intent = new Intent(context, StylesPerCategoryActivity.class);
                intent.putExtra("style category name", category.getCategoryName());
                intent.putExtra("style category key", category.getId());
                if (customerID != null) {
                    intent.putExtra("customer_id", customerID);
                    intent.putExtra("style parameter", true);
                    // The FINISH_ACTIVITY_ON_RETURN request code lets the hosting activity's
                    // result handling tell this return apart.
                    context.startActivityForResult(intent, Constants.FINISH_ACTIVITY_ON_RETURN);
                } else {
                    context.startActivity(intent);
                }
            });

            imgDelete.setOnClickListener((v) -> {
                // A null tag means the button is unarmed. The first tap arms it, turns it red and
                // shows a hint; a second tap within two seconds deletes.
                if (imgDelete.getTag() == null) {
                    final Toast toast = Toast.makeText(context,
                            "Tap again to delete", Toast.LENGTH_SHORT);
                    toast.show();

                    // Image tinting needs API 21, so older devices arm without the colour change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imgDelete.setImageTintList(ColorStateList.valueOf(Color.RED));
                    }

                    imgDelete.setTag("imgActionDelete");
                    // After 2000 ms the tint, toast and tag are reset, so any later tap starts
                    // again from the first step.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            imgDelete.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                        }
                        toast.cancel();
                        imgDelete.setTag(null);
                    }, 2000);

                } else {
                    Database database = DatabaseHelper
                            .getDatabase(context, "style_categories");
                    // If the database can't be opened, the tap does nothing and the button stays
                    // armed until the timer clears it.
                    if (database == null) return;
                    Document document = database.getDocument(rowItems
                            .get(getAdapterPosition()).getId());

                    if (document != null) {
                        try {
                            // The row is removed only after the stored document is deleted; if the
                            // delete throws, the row stays and a failure toast shows.
                            document.delete();
                            rowItems.remove(getAdapterPosition());
                            notifyDataSetChanged();
                            Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT)
                                    .show();
                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Failed to remove",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }
}
