/*
 * Adapts either a list of customers or a list of clothing jobs into one shared row layout of
 * photo, main line and sub line. Which list is shown depends only on which field is non-null, and
 * customers win if both are set. In customer mode each row counts that customer's jobs by scanning
 * the whole "clothes" database, which setCustomers opens. In job mode each row looks up its owner
 * in the "customers" database to get the name and photo. The filter setters replace the list with
 * a copy and redraw every row.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * A single adapter serves two screens; a caller is expected to set only one of the two lists.
 */
public class CustomerClothGenericRecycler extends RecyclerView.Adapter<CustomerClothGenericRecycler.MyViewHolder> {

    private final Context context;
    private ArrayList<Customer> customers;
    private ArrayList<Cloth> clothes;
    /**
     * Opened only by setCustomers, so setFilterCustomers alone leaves it null and every pending
     * count reads 0.
     */
    private Database clothesDatabase;

    public CustomerClothGenericRecycler(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the view, so it is meant to be called before the adapter is attached or
     * before a later notify.
     */
    public void setCustomers(ArrayList<Customer> customers) {
        this.customers = customers;
        this.clothesDatabase = DatabaseHelper.getDatabase(context, "clothes");
    }

    public void setClothes(ArrayList<Cloth> clothes) {
        this.clothes = clothes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_list_item_all_customers,
                        viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The customers check comes first, so a non-null customer list hides any clothes list
        // entirely.
        if (customers != null) {
            Customer customer = customers.get(position);

            holder.tvMainText.setText(customer.getName());
            // Runs a full database scan on every bind, so cost grows with total jobs times visible
            // rows; a count of 3 shows "3 Pending Jobs".
            int clothesCount = customerClothCount(customer.getId());
            holder.tvSubText.setText(String.valueOf(clothesCount).concat(" Pending Jobs"));

            // A stored image path is decoded straight from the file; otherwise the sex text picks
            // an icon, where only "Male" in any letter case gives the male icon and every other
            // value gives the female one.
            if (!TextUtils.isEmpty(customer.getImageUrl())) {
                holder.featuredImage.setImageBitmap(BitmapFactory.decodeFile(customer.getImageUrl()));
            } else {
                if (customer.getSex().equalsIgnoreCase("Male")) {
                    holder.featuredImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_male));
                } else {
                    holder.featuredImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_female));
                }
            }
        } else if (clothes != null) {
            Cloth cloth = clothes.get(position);
            // Each job row shows the customer the job belongs to.
            Customer customer = Customer.fromDictionary(DatabaseHelper.getDatabase(context, "customers")
                    .getDocument(cloth.getCustomerID()).getProperties());

            // The sub line shows the job's amount due as a raw double, for example 2500.0, not the
            // count shown in customer mode.
            holder.tvSubText.setText(String.valueOf(cloth.getAmountDue()));

            // Builds text such as "Ada's Kaftan" from the owner's name and the style name.
            String clothtopText = String.format("%s's %s", customer.getName(), cloth.getStyleName());
            holder.tvMainText.setText(clothtopText);

            if (!TextUtils.isEmpty(customer.getImageUrl())) {
                holder.featuredImage.setImageBitmap(BitmapFactory.decodeFile(customer.getImageUrl()));
            } else {
                if (customer.getSex().equalsIgnoreCase("Male")) {
                    holder.featuredImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_male));
                } else {
                    holder.featuredImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_female));
                }
            }
        }
    }

    // Counts the customer's clothes whose due date is not yet past
    private int customerClothCount(String customerId) {
        // Stays 0 when the database was never opened or the query throws.
        int count = 0;

        if (clothesDatabase != null) {
            // Reads every document in the clothes database, not just this customer's, and filters
            // in the loop below.
            Query query = this.clothesDatabase.createAllDocumentsQuery();
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            QueryEnumerator result;
            try {
                result = query.run();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                // Holds the current date and time, not midnight, so a job due earlier today is
                // already counted as past.
                Date today = calendar.getTime();

                calendar.add(Calendar.DAY_OF_MONTH, 7);

                while (result.hasNext()) {
                    QueryRow row = result.next();
                    Map<String, Object> entry = row.getDocument().getProperties();
                    Cloth cloth = Cloth.fromDictionary(entry);

                    // A due date exactly equal to now still counts, because only strictly earlier
                    // dates are skipped.
                    if (!cloth.getDueDate().before(today) && (cloth.getCustomerID()).equals(customerId)) {
                         count++;
                    }
                }
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
        return count;
    }

    @Override
    public int getItemCount() {
        // Uses the same precedence as onBindViewHolder so the count and the bound list always
        // agree.
        if (customers != null)
            return customers.size();
        else if (clothes != null)
            return clothes.size();

        return 0;
    }

    /**
     * Copies the given list so later changes to the caller's filter list do not reach the adapter
     * until it is set again.
     */
    public void setFilterCustomers(ArrayList<Customer> customers) {
        this.customers = new ArrayList<>();
        this.customers.addAll(customers);
        notifyDataSetChanged();
    }

    public void setFilterCloths(ArrayList<Cloth> nList) {
        this.clothes = new ArrayList<>();
        clothes.addAll(nList);
        notifyDataSetChanged();
    }

    /**
     * Holds the three views each row updates, looked up once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tvMainText, tvSubText;
        final ImageView featuredImage;

        MyViewHolder(View v) {
            super(v);

            featuredImage = v.findViewById(R.id.img_singleCustomerprofileImage);
            tvMainText = v.findViewById(R.id.tv_singleCustomersName);
            tvSubText = v.findViewById(R.id.tv_singleCustomersNamesubtitle);
        }
    }
}
