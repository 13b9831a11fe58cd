/*
 * Fills a list view with style cards showing name, required-measurement count and first image,
 * each with an edit button and a two-tap delete button. The delete button's own label is its
 * state: Delete means unarmed, and any other label means the next tap removes the style's document
 * from the styles database and then from the list. Tapping the card opens a read-only style view,
 * or, once a customer ID is set, the cloth editor for that customer, started for a result.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.brirato.tailorpro2015.Constants;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.activities.ClothEditActivity;
import com.brirato.tailorpro2015.activities.StyleDetailsEditActivity;
import com.brirato.tailorpro2015.activities.ViewStyleDetailsActivity;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Style;

import java.util.ArrayList;
import java.util.Locale;

public class StylesAdapter extends BaseAdapter {
    private final ArrayList<Style> styles;
    private final AppCompatActivity context;
    private LayoutInflater inflater;
    /**
     * Theme colour resolved once in the constructor and used to restore the delete label to its
     * unarmed look.
     */
    private final int deleteButtonTextColor;
    /**
     * Null until setCustomerID is called; checked at tap time to choose between viewing the style
     * and editing a cloth.
     */
    private String customerID;

    public StylesAdapter(AppCompatActivity context, ArrayList<Style> styles) {
        this.context = context;
        this.styles = styles;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.darkTextColor,
                typedValue, true);
        deleteButtonTextColor = typedValue.data;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the given position boxed as an Integer, not the Style at that position.
        return location;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on first use and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.models_style, parent, false);
        TextView styleType = convertView.findViewById(R.id.cart_type);
        TextView styleMeasure = convertView.findViewById(R.id.cartType_measure);
        ImageView styleImage = convertView.findViewById(R.id.img_type);
        Button cardEdit = convertView.findViewById(R.id.cardEdit);
        Button cardDelete = convertView.findViewById(R.id.cardDelete);

        cardDelete.setTag(position);
        // A reused view may still show the armed label of the row it held before.
        cardDelete.setText("Delete");
        cardDelete.setTextColor(deleteButtonTextColor);

        final Style style = styles.get(position);

        String styleName = style.getStyleName();
        String measurementCount = style.getMeasurementCount();

        styleType.setText(styleName);
        // The count is inserted as given, so a count of "5" shows as "5 Required Measurements".
        styleMeasure.setText(String.format(Locale.ENGLISH, "%s Required Measurements",
                measurementCount));

        // set an image to the styleImage
        if (style.getImageUrls() != null && style.getImageUrls().size() > 0) {
            // Only the first stored path is shown, decoded from the file at full size; with no
            // paths the image is cleared, so a reused view doesn't keep the previous style's
            // picture.
            String imgPath = style.getImageUrls().get(0);
            Bitmap bm = BitmapFactory.decodeFile(imgPath);
            styleImage.setImageBitmap(bm);
        } else {
            styleImage.setImageBitmap(null);
        }

        cardDelete.setOnClickListener(v -> {

            // Comparing the trimmed, lower-cased label makes "Delete" the unarmed state; any other
            // label, such as "Confirm Delete", falls through to the deletion branch.
            if (cardDelete.getText().toString().trim().toLowerCase().equals("delete")) {

                final Toast toast = Toast.makeText(context, "Tap " +
                        "again to permanently delete", Toast.LENGTH_SHORT);
                toast.show();
                cardDelete.setText("Confirm Delete");
                cardDelete.setTextColor(Color.RED);

                Handler handler = new Handler();
                // After 2000 ms the label and colour revert and the toast is cancelled, so a tap
                // later than that arms the button again instead of deleting.
                handler.postDelayed(() -> {
                    cardDelete.setText("Delete");
                    cardDelete.setTextColor(deleteButtonTextColor);
                    toast.cancel();
                }, 2000);
            } else {

                Database database = DatabaseHelper
                        .getDatabase(context, "styles");
                if (database == null) return;
                // The style's id is its document key in the styles database; if no document is
                // found, nothing changes.
                Document document = database.getDocument(style.getId());

                if (document != null) {
                    try {
                        document.delete();
                        // The row is dropped only after the document delete succeeds, and
                        // notifyDataSetChanged then rebinds every row with fresh positions.
                        styles.remove(position);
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

        cardEdit.setOnClickListener(v -> {
            // Launch style details Activity to facilitate Editing the style
            Intent intent = new Intent(context, StyleDetailsEditActivity.class);
            intent.putExtra("style", style);
            // Reorder-to-front brings an existing instance of that activity forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        });

        convertView.setOnClickListener(v -> {
            if (customerID == null){
                // Launch style details View only Activity
                Intent intent = new Intent(context, ViewStyleDetailsActivity.class);
                intent.putExtra("style", style);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }else {
                // Go to Cloth Editing Activity
                Intent intent = new Intent(context, ClothEditActivity.class);
                intent.putExtra("style", style);
                intent.putExtra("customer_id", customerID);
                // Started for a result under FINISH_ACTIVITY_ON_RETURN, so the hosting activity
                // can react when the cloth editor returns.
                context.startActivityForResult(intent, Constants.FINISH_ACTIVITY_ON_RETURN);
            }
        });

        return convertView;
    }
}
