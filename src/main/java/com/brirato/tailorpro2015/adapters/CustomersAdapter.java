/*
 * Lists customers with their name and photo, or a male or female icon when no photo is stored. A
 * tap opens the customer detail screen with the whole Customer object. A long press offers a
 * one-item dialog that deletes the customer, and only when delete reports success is the row
 * removed from the shared list and the list redrawn.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.activities.ViewCustomerDetailActivity;
import com.brirato.tailorpro2015.models.Customer;

import java.util.ArrayList;

public class CustomersAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, so removing a deleted customer here also shrinks the caller's list.
     */
    private final ArrayList<Customer> customerList;
    private LayoutInflater inflater = null;


    public CustomersAdapter(Context context, ArrayList<Customer> customerList) {
        this.context = context;
        this.customerList = customerList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return customerList == null ? 0 : customerList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {
        // Fetched lazily on the first row and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (child == null)
            child = inflater.inflate(R.layout.model, parent, false);

        TextView name = child.findViewById(R.id.name);
        ImageView profileImage = child.findViewById(R.id.customerprofileImage);
        Customer customer = customerList.get(pos);
        name.setText(customer.getName());

        if (!TextUtils.isEmpty(customer.getImageUrl())) {
            profileImage.setImageBitmap(BitmapFactory.decodeFile(customer.getImageUrl()));
        } else {
            // Unlike the recycler adapter, the sex is compared to the app's string resource for
            // male, case-insensitively; any other value gets the female icon.
            if (customer.getSex().equalsIgnoreCase(context.getString(R.string.male))) {
                profileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_male));
            } else {
                profileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_female));
            }
        }

        child.setOnClickListener(v -> {
            Intent intent = new Intent(context, ViewCustomerDetailActivity.class);
            // Passes the Customer object itself under the "customer_id" key, so the detail screen
            // reads a Customer from that extra.
            intent.putExtra("customer_id", customerList.get(pos));
            context.startActivity(intent);
        });

        child.setOnLongClickListener(v -> {
            final CharSequence[] items = {"Delete Customer"};

            AlertDialog.Builder editCustomerDialog = new AlertDialog.Builder(context);
            // The dialog has a single item, so which is ignored and any choice means delete.
            editCustomerDialog.setItems(items, (dialog, which) -> {
                // The database delete runs first, and the list only changes if it returns true, so
                // a failed delete leaves the row in place.
                boolean result = customerList.get(pos).delete(context);

                if (result) {
                    customerList.remove(pos);
                    // Redraws all rows so every pos captured by the click listeners is refreshed
                    // after the shift.
                    CustomersAdapter.this.notifyDataSetChanged();
                    Toast.makeText(context, "Customer Record Deleted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Customer Delete Failed", Toast.LENGTH_SHORT).show();
                }
            });


            editCustomerDialog.show();

            // Returning true consumes the long press so the normal click does not also fire.
            return true;
        });
        return child;
    }
}
