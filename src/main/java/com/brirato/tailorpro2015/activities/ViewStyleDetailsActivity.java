/*
 * Shows one style's name, comments, measurement list and up to five attached images, and lets the
 * user add images, view one full-screen or open the style editor. The Style arrives as the "style"
 * intent extra, and without it the activity closes at once. Images picked through ImagePicker come
 * back in onActivityResult, are copied under a new name into the images folder, and are handed to
 * the recycler adapter, whose path-update callback writes the list back to the style and saves it
 * to the "styles" database.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.Database;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarActivity;
import com.brirato.tailorpro2015.adapters.ImagesRecyclerAdapter;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.helpers.ViewHelper;
import com.brirato.tailorpro2015.models.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ViewStyleDetailsActivity extends NoActionBarActivity{
    /**
     * Shared by every handler; onCreate forces its image list to be non-null, and getImages and
     * the recycler adapter rely on that.
     */
    private Style style;
    private View fullViewLayout;
    private ImageView imgFullView;
    private Database database;
    /**
     * Kept as a field so updateStyleImages can append new image paths after the picker returns.
     */
    private ImagesRecyclerAdapter mRAdapter;

    @Override
    protected void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        setContentView(R.layout.activity_sub_style_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ListView listView = findViewById(R.id.listOfMeasurementParameters);
        database = DatabaseHelper.getDatabase(getApplicationContext(), "styles");
        style = getIntent().getParcelableExtra("style");
        if(style == null){
            Toast.makeText(ViewStyleDetailsActivity.this, "Invalid action", Toast.LENGTH_SHORT).show();
            // finish alone does not stop onCreate, so the return keeps the rest of it from using a
            // null style.
            finish();
            return;
        }
        setTextViewText(R.id.tvName, style.getStyleName());
        setTextViewText(R.id.tvComments, style.getComments());
        // Locale.ENGLISH keeps the count in Western digits whatever the device locale, for example
        // "Measurements (4)".
        setTextViewText(R.id.tvMeasurementCount, String.format(Locale.ENGLISH, "Measurements (%s)", style.getMeasurementParameters().size()));
        if(style.getImageUrls() == null){
            style.setImageUrls(new ArrayList<>());
        }

        ArrayList<String> measurements = style != null && style.getMeasurementParameters() != null ?
                 style.getMeasurementParameters() : new ArrayList<String>();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ViewStyleDetailsActivity.this,
                android.R.layout.simple_list_item_1, measurements);
        listView.setAdapter(adapter);

        initializeRecyclerView();
        ViewHelper.setListViewHeightBasedOnChildren(listView);


        ImageView img_add = findViewById(R.id.img_add);
        img_add.setOnClickListener(v -> getImages());

        fullViewLayout = findViewById(R.id.fullViewLayout);
        imgFullView = findViewById(R.id.imgFullView);
        findViewById(R.id.imgCloseFullView).setOnClickListener(v -> ViewHelper.scaleView(fullViewLayout, 1, 0));

        FloatingActionButton fabEditStyle = findViewById(R.id.fabEditStyle);
        fabEditStyle.setOnClickListener(view -> {
            Intent intent = new Intent(ViewStyleDetailsActivity.this, StyleDetailsEditActivity.class);
            intent.putExtra("style", style);
            // REORDER_TO_FRONT brings an existing editor instance forward instead of stacking a
            // new one, and finish removes this screen from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        });
    }

    private void initializeRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.horizontalRecyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<String> stringArrayList = style != null && style.getImageUrls() != null ?
                style.getImageUrls() : new ArrayList<String>();
        // The adapter gets the style's own list, and the callback below sets whatever list the
        // adapter reports on the style and saves it, so each reported change is written to the
        // database at once.
        mRAdapter = new ImagesRecyclerAdapter(stringArrayList, this, new ImagesRecyclerAdapter.ImagesInteractionListener() {
            @Override
            public void OnImagePathsUpdated(ArrayList<String> imagesList) {
                style.setImageUrls(imagesList);
                style.saveStyleToDatabase(ViewStyleDetailsActivity.this, database);
            }

            @Override
            public void OnImageTapped(String path) {
                // Decodes the tapped file and grows the overlay from scale 0 to 1; the overlay's
                // close button reverses this from 1 to 0.
                imgFullView.setImageBitmap(BitmapFactory.decodeFile(path));

                ViewHelper.scaleView(fullViewLayout, 0, 1);
                fullViewLayout.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(mRAdapter);
    }

    private void setTextViewText(int textViewId, String text){
        TextView textView = findViewById(textViewId);
        textView.setText(text);

    }

    private void getImages(){
        // Caps a style at five images; with three already attached, the picker below allows at
        // most 5 - 3 = 2.
        if(style.getImageUrls().size() >= 5){
            Toast.makeText(ViewStyleDetailsActivity.this, "Only 5 images allowed", Toast.LENGTH_SHORT).show();
            return;
        }
        ImagePicker.with(ViewStyleDetailsActivity.this)
                .setMultipleMode(false)
                .setMaxSize(5 - style.getImageUrls().size())
                .setLimitMessage("You can only select 5 images.")
                .setImageTitle("Tap to select images")
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 100, RESULT_OK and a non-null intent are read here; any
        // other result goes to the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images =
                    data.getParcelableArrayListExtra("ImagePickerImages");

            // Each chosen image is copied and added on its own, so one failed copy shows a toast
            // and does not stop the rest.
            for (Image image : images) {
                String imagePath = image.getPath();
                updateStyleImages(imagePath);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateStyleImages(String imagePath) {
        // The extension is the text after the file name's last dot. A name with no dot yields the
        // whole name.
        String[] stringArray = new File(imagePath).getName().split("\\.");
        // For "photo.large.png" the split gives photo, large and png, so the extension is png.
        String extension = stringArray[stringArray.length - 1];
        // style_<timestamp>.<extension>
        String filename = "style" + "_" + Calendar.getInstance().getTimeInMillis() + "." + extension;

        File outputFile = new File(ImageUtils.getImagesFolder(ViewStyleDetailsActivity.this), filename);
        // Only the output copy's path is added to the adapter, never the picked file's own path.
        boolean success = ImageUtils.resizeUploadImage(imagePath, outputFile.getPath());
        if (success) {
            mRAdapter.addItem(outputFile.getPath());
        } else {
            Toast.makeText(ViewStyleDetailsActivity.this, "Error processing image", Toast.LENGTH_SHORT).show();
        }
    }
}
