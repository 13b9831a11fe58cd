/*
 * Shows one customer's profile and splits that customer's clothes into two sorted lists. The
 * Customer object comes from saved state or from the launching intent, and it is written back to
 * saved state so it survives recreation. onResume rebuilds both lists from the "clothes" database
 * each time the screen comes to the front. Clothes whose due date has passed go to the completed
 * list and the rest go to the active list; each list's spinner text sets its adapter's sort key,
 * and buttons open style selection for a new cloth or the customer editor.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.CustomSpinnerActivity;
import com.brirato.tailorpro2015.adapters.CustomerClothesAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ViewHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ViewCustomerDetailActivity extends CustomSpinnerActivity{
    /**
     * Holds the whole parcelable customer, even though the bundle and intent key is "customer_id";
     * onCreate reads its image path, sex, name, phone, address and id without null checks, so the
     * launching intent must supply it.
     */
    private Customer customer;
    /**
     * Opened once in onCreate and queried on every onResume; when it is null, getClothes shows
     * both lists empty.
     */
    private Database database;

    @BindView(R.id.spinnerCompletedClothes) Spinner spinnerCompletedClothes;
    @BindView(R.id.listCompletedWork) ListView listCompleted;

    @BindView(R.id.listClothesTaken) ListView listClothesTaken;
    @BindView(R.id.spinnerSortActiveOrder) Spinner spinnerSortActiveOrder;
    @BindView(R.id.actionEdit) ImageView actionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers__detail_);
        // Binds the annotated spinners, lists and edit button; it must run after setContentView
        // and before any of those fields is used.
        ButterKnife.bind(this);

        database = DatabaseHelper.getDatabase(getApplicationContext(), "clothes");
        // Saved state is checked first, so after recreation the customer written by
        // onSaveInstanceState is used rather than the intent extra.
        if(savedInstanceState != null && savedInstanceState.containsKey("customer_id")){
            customer = savedInstanceState.getParcelable("customer_id");
        }else{
            customer = getIntent().getParcelableExtra("customer_id");
        }
        ImageView profilePic = findViewById(R.id.img_customersProfilePic);
        TextView name = findViewById(R.id.tv_customersName);
        TextView sex = findViewById(R.id.tv_customerSex);
        TextView phone = findViewById(R.id.tv_phone);
        TextView address = findViewById(R.id.tv_Address);

        // A non-empty image path is decoded straight from the file; with no path, the sex text
        // picks a placeholder: the male string in any letter case gives the male icon, and every
        // other value, such as an empty string, gives the female icon.
        if (!TextUtils.isEmpty(customer.getImageUrl())) {
            profilePic.setImageBitmap(BitmapFactory.decodeFile(customer.getImageUrl()));
        } else {
            if(customer.getSex().equalsIgnoreCase(getString(R.string.male))){
                profilePic.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_male));
            }else{
                profilePic.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_female));
            }
        }
        name.setText(customer.getName());
        sex.setText(customer.getSex());
        phone.setText(customer.getPhoneNumber());
        address.setText(customer.getAddress());

        View fab = findViewById(R.id.fabAddNewCloth);
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(ViewCustomerDetailActivity.this, StyleCategoryListActivity.class);
            // Unlike onSaveInstanceState and the edit button, this passes only the customer's id
            // under the "customer_id" key, together with the "style parameter" flag set to true.
            intent.putExtra("customer_id", customer.getId());
            intent.putExtra("style parameter", true);
            startActivity(intent);
        });

        actionEdit.setOnClickListener(v -> {
            Intent intent = new Intent(ViewCustomerDetailActivity.this, AddCustomersActivity.class);
            intent.putExtra("CUSTOMER_INFO", customer);
            startActivity(intent);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole customer so that onCreate or onRestoreInstanceState can rebuild the
        // screen after recreation without relying on the intent.
        outState.putParcelable("customer_id", customer);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("customer_id")){
            customer = savedInstanceState.getParcelable("customer_id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, lets the lists pick up database changes made while
        // another screen was in front.
        getClothes();
    }

    private void getClothes(){
        ArrayList<Cloth> activeClothes = new ArrayList<>();
        ArrayList<Cloth> completedClothes = new ArrayList<>();

        if(database !=null){
            // Scans every document in the database rather than querying by customer; the id checks
            // below skip rows that belong to other customers.
            Query query = database.createAllDocumentsQuery();
            query.setAllDocsMode(Query.AllDocsMode.ALL_DOCS);
            try {
                QueryEnumerator result = query.run();
                // Taken once before the loop so that every row is compared with the same instant;
                // for example, a cloth due yesterday goes to completed, while one due next week
                // stays active.
                Date currentDate = Calendar.getInstance().getTime();
                while(result.hasNext()) {
                    QueryRow row = result.next();
                    Cloth cloth = Cloth.fromDictionary(row.getDocument().getProperties());
                    // Only clothes whose customer id equals this customer's id are kept, and the
                    // due date splits them; a due date equal to now counts as active because
                    // before() is strict.
                    if(cloth.getCustomerID().equals(customer.getId()) && cloth.getDueDate().before(currentDate)){
                        completedClothes.add(cloth);
                    }else if(cloth.getCustomerID().equals(customer.getId())){
                        activeClothes.add(cloth);
                    }
                }
            }catch (CouchbaseLiteException e){
                // On a query failure the error is only printed, and both lists are still shown,
                // empty if the query could not run.
                e.printStackTrace();
            }
        }


        // Each adapter starts with its spinner's current text as the sort key; since this runs on
        // every resume, new adapters replace the ones from the last visit.
        CustomerClothesAdapter activeClothesAdapter = new CustomerClothesAdapter(this, activeClothes, spinnerSortActiveOrder.getSelectedItem().toString());
        listClothesTaken.setAdapter(activeClothesAdapter);
        // Called after setAdapter so it works with the new adapter's rows.
        ViewHelper.setListViewHeightBasedOnChildren(listClothesTaken);

        CustomerClothesAdapter completedClothesAdapter = new CustomerClothesAdapter(this, completedClothes, spinnerCompletedClothes.getSelectedItem().toString());
        listCompleted.setAdapter(completedClothesAdapter);
        ViewHelper.setListViewHeightBasedOnChildren(listCompleted);

        // The listeners are set again on each resume so they point at the adapters just created;
        // each call replaces the listener set on the previous resume.
        spinnerSortActiveOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the selected entry's text rather than its position i as the sort key.
                activeClothesAdapter.setSortKey(spinnerSortActiveOrder.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerCompletedClothes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                completedClothesAdapter.setSortKey(spinnerCompletedClothes.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
