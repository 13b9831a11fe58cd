// Part of the small replacement for ImagePicker 1.x (see ImagePicker in this package): lists the
// jpg/jpeg/png files under the device's Pictures and DCIM folders, newest first, one checkable row
// each. Done returns the checked ones with RESULT_OK; Back returns RESULT_CANCELED.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePickerActivity extends Activity {

    private final List<File> files = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean multipleMode = intent.getBooleanExtra(ImagePicker.EXTRA_MULTIPLE_MODE, true);
        int maxSize = intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE, Integer.MAX_VALUE);
        String limitMessage = intent.getStringExtra(ImagePicker.EXTRA_LIMIT_MESSAGE);
        ArrayList<Image> selected = intent.getParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES);

        // Images are found by walking only the public Pictures and DCIM folders and are shown as
        // text rows without thumbnails, unlike the ImagePicker library, which lists the device's
        // images through MediaStore in a thumbnail grid.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // newest first; the labels follow the same order
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            labels.add(file.getParentFile().getName() + "/" + file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(ImagePicker.EXTRA_IMAGE_TITLE));
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);

        TextView empty = new TextView(this);
        empty.setText("No images found");
        empty.setPadding(padding, padding, padding, padding);
        root.addView(empty);

        listView = new ListView(this);
        listView.setChoiceMode(multipleMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, multipleMode
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, labels));
        listView.setEmptyView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (selected != null) {
            for (Image image : selected) {
                int position = files.indexOf(new File(image.getPath()));
                if (position >= 0) listView.setItemChecked(position, true);
            }
        }

        // In multiple mode a check beyond maxSize is undone and the limit message shown.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (multipleMode && listView.isItemChecked(position) && listView.getCheckedItemCount() > maxSize) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, limitMessage, Toast.LENGTH_SHORT).show();
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> returnPicked());
        root.addView(done);

        setContentView(root);
    }

    private void findImages(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (child.isDirectory()) {
                findImages(child);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                files.add(child);
            }
        }
    }

    private void returnPicked() {
        ArrayList<Image> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) picked.add(new Image(files.get(i).getPath()));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, picked));
        finish();
    }
}
