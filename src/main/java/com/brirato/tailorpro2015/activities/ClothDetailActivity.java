/*
 * Shows one cloth order for one customer. The order is loaded from the "clothes" database by the
 * "cloth_id" extra, or else taken from a parcelled "cloth" extra. Its customer and style are then
 * read from their own databases, and the screen closes if the cloth or the customer is missing.
 * onCreate wires the action bar, the edit button and the image controls once. onResume rebuilds
 * the texts and lists from the shared cloth field. The image and task listeners write the whole
 * cloth back to the clothes database whenever their lists change.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.adapters.ImagesRecyclerAdapter;
import com.brirato.tailorpro2015.adapters.MeasurementValueAdapter;
import com.brirato.tailorpro2015.adapters.TasksAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.helpers.TaskHelper;
import com.brirato.tailorpro2015.helpers.ViewHelper;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ClothDetailActivity extends AppThemeActivity {

    /**
     * Handle on the "clothes" database. It serves both the first lookup and every later save from
     * the adapter listeners, and it is null-checked only for the lookup.
     */
    private Database database;
    private Customer customer;
    private Cloth cloth;
    private Style style;
    /**
     * Day-month-year with a 12-hour clock and AM/PM marker, so a due time of 14:05 prints as
     * "02:05 PM" after the date; the English locale keeps the marker text fixed.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
    /**
     * Both adapters are rebuilt on each onResume, so createCustomTask and updateClothImages always
     * reach the latest instances, which exist only after the first onResume.
     */
    private TasksAdapter tasksAdapter;
    private ImagesRecyclerAdapter imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloth__detail);
        // Binding must follow setContentView because it looks the views up in the inflated layout;
        // before this call every @BindView field is null.
        ButterKnife.bind(this);

        database = DatabaseHelper.getDatabase(getApplicationContext(), "clothes");

        // Check cloth ID
        String clothID = getIntent().getStringExtra("cloth_id");
        // A stored document is preferred over the parcelled copy, so the screen shows the last
        // saved state of the cloth.
        if (clothID != null && database != null) {
            Document document = database.getDocument(clothID);
            if (document != null) {
                cloth = Cloth.fromDictionary(document.getProperties());
            }
        }

        // Used when no ID was passed or no document exists for it.
        if (cloth == null) {
            cloth = getIntent().getParcelableExtra("cloth");
        }
        
        // With neither source there is nothing to show; the return stops the rest of onCreate from
        // dereferencing a null cloth.
        if (cloth == null) {
            Toast.makeText(this, "Invalid action", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A missing document or one without properties leaves customer null, which is handled
        // below.
        Database customerDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "customers");
        if (customerDatabase != null) {
            Document customerDoc = customerDatabase.getDocument(cloth.getCustomerID());
            if (customerDoc != null && customerDoc.getProperties() != null)
                customer = Customer.fromDictionary(customerDoc.getProperties());
        }

        // The style is optional: when it is not found, the action bar shows the style name stored
        // on the cloth instead.
        Database styleDatabase = DatabaseHelper.getDatabase(getApplicationContext(), "styles");
        if (styleDatabase != null) {
            Document doc = styleDatabase.getDocument(cloth.getStyleID());
            if (doc != null && doc.getProperties() != null)
                style = Style.fromDictionary(doc.getProperties());
        }

        // The customer is required because setupActionBar reads its name, image and sex without
        // null checks.
        if (customer == null) {
            Toast.makeText(this, "Invalid action", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Set up the ActionBar
        setupActionBar();

        // Set up FloatingActionButton
        FloatingActionButton fab = findViewById(R.id.fabEditCloth);
        // The edit screen gets the cloth as a parcel, and this screen finishes, so no stale copy
        // of the details stays on the back stack.
        fab.setOnClickListener(v -> {
            // Go to the EditCloth page
            Intent intent = new Intent(ClothDetailActivity.this, ClothEditActivity.class);
            intent.putExtra("cloth", cloth);
            startActivity(intent);
            finish();
        });

        imgActionSelectImage.setOnClickListener(view -> addImages());

        // Shrinks the full-size preview from scale 1 back to 0, reversing what OnImageTapped does.
        imgCloseFullView.setOnClickListener(view -> {
            ViewHelper.scaleView(fullViewLayout, 1, 0);
        });

        // Set up front, so a caller that started this screen for a result sees RESULT_OK however
        // the user leaves.
        setResult(RESULT_OK);
    }

    @BindView(R.id.rvMeasurements)
    RecyclerView rvMeasurements;

    @BindView(R.id.rvTasks)
    RecyclerView rvTasks;

    @BindView(R.id.rvImages)
    RecyclerView rvImages;

    @BindView(R.id.tvDueDate)
    TextView tvDueDate;

    @BindView(R.id.tvComments)
    TextView tvComments;

    @BindView(R.id.tvAmountOwed)
    TextView tvAmountOwed;

    @BindView(R.id.tvAmountDue)
    TextView tvAmountDue;

    @BindView(R.id.img_add)
    ImageView imgActionSelectImage;

    @BindView(R.id.fullViewLayout)
    View fullViewLayout;

    @BindView(R.id.imgFullView)
    ImageView imgFullView;

    @BindView(R.id.imgCloseFullView)
    ImageView imgCloseFullView;

    /**
     * Caps a cloth at five images: with 3 already stored, the picker is allowed 5 - 3 = 2 more,
     * and at 5 or more it is not opened at all.
     */
    private void addImages() {
        if (cloth.getImageUrls().size() >= 5) {
            Toast.makeText(this, "Only 5 images allowed", Toast.LENGTH_SHORT).show();
            return;
        }
        ImagePicker.with(this)                         //  Initialize ImagePicker with activity context
                .setMultipleMode(false)                    //  Single selection mode
                .setMaxSize(5 - cloth.getImageUrls().size())                     //  Set maximum number of images to be selected
                .setLimitMessage("You can only select 5 images.")      //  Message shown when the maximum number is exceeded
                .setImageTitle("Tap to select images")
                .start();                               //  Start ImagePicker
    }

    private static final int IMAGE_PICKER_REQUEST_CODE = 100;

    /**
     * Each picked image is copied and added in picker order; any other request code, a cancel or
     * null data is passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Get a list of picked images
        if (requestCode == IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            for (Image image : images) {
                updateClothImages(image.getPath());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The copy is named from the current milliseconds plus the text after the source name's last
     * dot, e.g. "IMG_1.jpg" gives "cloth_<millis>.jpg"; a name with no dot uses the whole name as
     * the extension.
     */
    private void updateClothImages(String imagePath) {
        // Copy a resized version of the picked image into the app's images folder
        File imageFile = new File(ImageUtils.getImagesFolder(this),
                "cloth_" + Calendar.getInstance().getTimeInMillis() + "." + new File(imagePath).getName().split("\\.")[new File(imagePath).getName().split("\\.").length - 1]);
        // Only a successful resize adds the new path to imagesAdapter, so a failed copy never
        // enters the cloth's image list.
        if (ImageUtils.resizeUploadImage(imagePath, imageFile.getPath())) {
            imagesAdapter.addItem(imageFile.getPath());
        } else {
            Toast.makeText(this, "Error processing image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set up the ActionBar with the following elements:
     * Customer's photo
     * Customer's Name
     * Style name
     * Custom task button
     */
    private void setupActionBar() {
        // Without a support action bar the whole header setup is skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows only the custom view, so the title, subtitle, photo and buttons all come from
            // custom_action_bar rather than the default title.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setCustomView(R.layout.custom_action_bar);
            View customView = getSupportActionBar().getCustomView();

            TextView customerNameView = customView.findViewById(R.id.tvTitle);
            customerNameView.setText(customer.getName());
            if (style == null) {
                ((TextView) customView.findViewById(R.id.tvSubtitle)).setText(cloth.getStyleName());
            } else {
                ((TextView) customView.findViewById(R.id.tvSubtitle)).setText(style.getStyleName());
            }
            customView.findViewById(R.id.tvSubtitle).setVisibility(View.VISIBLE);

            CircleImageView circularImageView = customView.findViewById(R.id.roundImage);

            // The layout's "don" button is reused as the add-task button with a clock icon, and
            // the "canc" button is hidden.
            ImageButton customTaskButton = customView.findViewById(R.id.don);
            customTaskButton.setImageResource(R.drawable.clock);
            customView.findViewById(R.id.canc).setVisibility(View.GONE);

            // Show Customer image if available, otherwise show default male/female icon
            if (!TextUtils.isEmpty(customer.getImageUrl())) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(customer.getImageUrl());
                circularImageView.setImageBitmap(bitmapImage);
            } else {
                // Show default icon
                if (customer.getSex().equalsIgnoreCase(getString(R.string.male))) {
                    circularImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_male));
                } else {
                    circularImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_female));
                }
            }
            circularImageView.setVisibility(View.VISIBLE);

            customTaskButton.setOnClickListener(view -> createCustomTask());

        }
    }

    /**
     * Runs on first display and again after returning from other screens, so all details are
     * redrawn from the cloth field each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showClothDetails();
    }

    /**
     * Display Cloth details in the activity view: amounts, due date, comments,
     * measurements, images and tasks
     */
    private void showClothDetails() {
        // Amounts are shown exactly as String.valueOf renders them, with no currency formatting.
        tvAmountDue.setText(String.valueOf(cloth.getAmountDue()));
        tvAmountOwed.setText(String.valueOf(cloth.getAmountOwed()));
        tvDueDate.setText(dateFormatter.format(cloth.getDueDate()));
        tvComments.setText(cloth.getComments());

        // Display measurements
        MeasurementValueAdapter measurementAdapter = new MeasurementValueAdapter(cloth.getMeasurements(), true, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvMeasurements.setLayoutManager(linearLayoutManager);
        rvMeasurements.setAdapter(measurementAdapter);

        // Images scroll in a single horizontal row.
        rvImages.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImages.setLayoutManager(linearLayoutManager);
        // Null lists are replaced with empty ones before reaching the adapters, so addItem and
        // addTask always have a list to work on.
        if (cloth.getImageUrls() == null)
            cloth.setImageUrls(new ArrayList<>());
        // Each reported change replaces the cloth's whole image list and saves the entire cloth
        // document.
        imagesAdapter = new ImagesRecyclerAdapter(cloth.getImageUrls(), this, new ImagesRecyclerAdapter.ImagesInteractionListener() {
            @Override
            public void OnImagePathsUpdated(ArrayList<String> imgUrls) {
                cloth.setImageUrls(imgUrls);
                cloth.saveToDatabase(ClothDetailActivity.this, database);
            }

            // Decodes the tapped file at full size and grows the preview from scale 0 to 1.
            @Override
            public void OnImageTapped(String filePath) {
                imgFullView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                ViewHelper.scaleView(fullViewLayout, 0, 1);
                fullViewLayout.setVisibility(View.VISIBLE);
            }
        });
        rvImages.setAdapter(imagesAdapter);

        // Display tasks
        if (cloth.getTasks() == null) {
            cloth.setTasks(new ArrayList<>());
        }
        // Task changes are saved the same way: the new list replaces the cloth's list, then the
        // whole cloth is saved.
        tasksAdapter = new TasksAdapter(cloth.getTasks(), new TasksAdapter.TasksInteractionListener() {
            @Override
            public void onTasksUpdated(ArrayList<Task> tasks) {
                cloth.setTasks(tasks);
                cloth.saveToDatabase(ClothDetailActivity.this, database);
            }

            @Override
            public void onClick(Task task) {

            }

            // A long press offers a single choice; picking it removes the task at the pressed
            // position through the adapter.
            @Override
            public void onLongClick(Task task, int position) {

                CharSequence[] choices = new CharSequence[]{"Delete Task"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ClothDetailActivity.this);
                builder.setItems(choices, (dialog, which) -> {
                    ((TasksAdapter) rvTasks.getAdapter()).removeTask(position);
                    Toast.makeText(ClothDetailActivity.this, "Task Deleted", Toast.LENGTH_SHORT).show();
                });
                builder.show();

            }
        });
        rvTasks.setLayoutManager(new LinearLayoutManager(this));
        rvTasks.setAdapter(tasksAdapter);
    }

    /**
     * TaskHelper prompts with the given title and hint. The callback stamps the task with the
     * cloth's ID and hands it to the current tasksAdapter.
     */
    private void createCustomTask() {
        TaskHelper.newTask("Add Custom Task",
                "e.g. Buy Don's Cotton materials", ClothDetailActivity.this, task -> {
                    task.setId(cloth.getId());
                    tasksAdapter.addTask(task);
                    Toast.makeText(ClothDetailActivity.this, "Task added", Toast.LENGTH_SHORT).show();
                });
    }

}
