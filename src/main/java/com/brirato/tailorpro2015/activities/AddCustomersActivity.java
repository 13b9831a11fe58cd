/*
 * Form for creating or editing a customer: name, phone, address, sex and an optional photo. The
 * photo is picked through ImagePicker and resized into the app's images folder. A Customer passed
 * under CUSTOMER_INFO puts the form in edit mode with its fields prefilled; otherwise a new
 * Customer is built. Both the Next button and the action bar's done button save through
 * saveCustomerInfoFailed. Next then opens the style category list for a result, and a RESULT_OK
 * return ends the flow the same way as done, by showing the customer's detail screen.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.couchbase.lite.Database;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.Constants;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class AddCustomersActivity extends AppThemeActivity {

    private EditText inputCustomerName;
    private EditText inputCustomerPhone;
    private EditText inputCustomerAddress;
    private ImageButton imgButtonAddCustomerImage;
    private RadioGroup rdgSex;

    /**
     * Holds either the customer passed in for editing or a fresh one; saveCustomerInfoFailed
     * copies the form into it.
     */
    private Customer customer;
    /**
     * The last picker selection, handed back to ImagePicker so the previous choice shows as
     * selected.
     */
    private ArrayList<Image> images;
    /**
     * Path of the resized copy. It stays null until a pick succeeds, and while it is null the
     * customer's existing image is kept.
     */
    private String sourceImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__customers);

        // Without a Silver or Gold licence only 20 customers can be stored
        if (App.getLicenseStatus() != Status.Silver && App.getLicenseStatus() != Status.Gold) {
            long customerCount = DatabaseHelper.getDatabaseItemCount(this, "customers");
            // The limit is checked even when editing an existing customer, so at 20 or more stored
            // customers the edit screen closes as well.
            if (customerCount >= 20) {
                finish();
                return;
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("CUSTOMER_INFO")) {
            customer = getIntent().getParcelableExtra("CUSTOMER_INFO");
        }

        Button btnNext = findViewById(R.id.btnSave);
        inputCustomerName = findViewById(R.id.inputCustomerName);
        inputCustomerPhone = findViewById(R.id.txtCustomerPhoneNumber);
        inputCustomerAddress = findViewById(R.id.txtCustomerAddress);
        imgButtonAddCustomerImage = findViewById(R.id.imgAddCustomerImage);
        rdgSex = findViewById(R.id.rdgSex);

        setupActionBar();

        if (customer != null) {
            inputCustomerName.setText(customer.getName());
            inputCustomerAddress.setText(customer.getAddress());
            inputCustomerPhone.setText(customer.getPhoneNumber());
            // In edit mode the Next button is hidden, so only the action bar's done button saves.
            btnNext.setVisibility(View.GONE);

            if (customer.getSex().equals(getString(R.string.male))) {
                rdgSex.check(R.id.rdMale);
            } else {
                rdgSex.check(R.id.rdFemale);
            }

            // Any exception while decoding or setting the image is ignored, leaving the form
            // usable.
            try {
                imgButtonAddCustomerImage.setImageBitmap(BitmapFactory.decodeFile(customer.getImageUrl()));
            } catch (Exception ignored) {
            }
        } else {
            customer = new Customer();
        }

        btnNext.setOnClickListener(view -> {
            if (saveCustomerInfoFailed()) return;
            Intent intent = new Intent(this, StyleCategoryListActivity.class);
            // Only the id is passed here; the RESULT_OK return under FINISH_ACTIVITY_ON_RETURN is
            // handled in onActivityResult.
            intent.putExtra("customer_id", customer.getId());
            intent.putExtra("style parameter", true);
            startActivityForResult(intent, Constants.FINISH_ACTIVITY_ON_RETURN);
        });


        imgButtonAddCustomerImage.setOnClickListener(view -> setCustomerImage());
    }

    private void setCustomerImage() {
        ImagePicker.with(this)
                .setMultipleMode(false)
                .setSelectedImages(images)
                .setImageTitle("Tap to select customer profile")
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 carries the picker's chosen images under ImagePickerImages; only the
        // first is used, since multiple mode is off.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            images = data.getParcelableArrayListExtra("ImagePickerImages");
            if (images.size() > 0) {
                sourceImagePath = processImage(images.get(0).getPath());
                imgButtonAddCustomerImage.setImageBitmap(BitmapFactory.decodeFile(sourceImagePath));
            }
        } else if (requestCode == Constants.FINISH_ACTIVITY_ON_RETURN && resultCode == RESULT_OK) {
            finishAddingCustomer();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when the save did not happen, so callers stop on true. Name, address and phone
     * must be non-empty after trimming, and sex is taken from the checked radio button's text.
     */
    private boolean saveCustomerInfoFailed() {
        String name = inputCustomerName.getText().toString().trim();
        String address = inputCustomerAddress.getText().toString().trim();
        String phone = inputCustomerPhone.getText().toString().trim();
        String sex =
                ((RadioButton) findViewById(rdgSex.getCheckedRadioButtonId())).getText().toString();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(phone)) {
            Database database = DatabaseHelper.getDatabase(getApplicationContext(),
                    "customers");

            // A customer without an id is saved once before the fields are set, then saved again
            // below with the form values.
            if (TextUtils.isEmpty(customer.getId())) {
                customer.saveToDatabase(this, database);
            }

            customer.setAddress(address);
            customer.setName(name);
            customer.setPhoneNumber(phone);
            customer.setSex(sex);

            // Null means no new image was picked or resizing failed, so the stored image path is
            // kept.
            if (sourceImagePath != null) {
                customer.setImageUrl(sourceImagePath);
            }
            customer.saveToDatabase(this, database);
        } else {
            Toast.makeText(this, "Please complete all fields", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Resizes the selected image into the app's images folder.
     *
     * @param filePath path returned by Image Picker
     * @return path of the resized image, or null if resizing failed
     */
    private String processImage(String filePath) {
        // Takes the text after the file name's last dot. For example, photo.jpg splits into
        // [photo, jpg], giving ext jpg.
        String[] fileStrings = new File(filePath).getName().split("\\.");
        String ext = fileStrings[fileStrings.length - 1];
        // The current time in milliseconds keeps file names distinct, as in customer_<millis>.jpg.
        // A name without a dot, such as photo, splits into [photo], so the whole name becomes ext.
        String fileName = "customer_" + Calendar.getInstance().getTimeInMillis() + "." + ext;
        File imageFile = new File(ImageUtils.getImagesFolder(this), fileName);
        String imagePath = imageFile.getPath();
        boolean success = ImageUtils.resizeUploadImage(filePath, imagePath);
        if (success) {
            return imagePath;
        } else {
            return null;
        }
    }

    private void setupActionBar() {
        // If the current theme has no action bar, no title or cancel and done buttons are added.
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        View view = getSupportActionBar().getCustomView();

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.add_new_customer);

        ImageButton btnCancel = view.findViewById(R.id.canc);
        ImageButton btnDone = view.findViewById(R.id.don);

        btnCancel.setOnClickListener(view1 -> finish());

        btnDone.setOnClickListener(view1 -> {
            if (saveCustomerInfoFailed()) return;
            finishAddingCustomer();
        });

    }

    /**
     * Finishes this screen and opens the detail screen, passing the whole Customer object under
     * the customer_id key; CLEAR_TOP removes activities above an existing detail screen in the
     * task.
     */
    private void finishAddingCustomer() {
        finish();
        Intent intent = new Intent(this, ViewCustomerDetailActivity.class);
        intent.putExtra("customer_id", customer);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }
}
