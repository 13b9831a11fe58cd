// Small replacement for ImagePicker 1.x (com.nguyenhoanglam.imagepicker), which is not served here:
// a builder that starts ImagePickerActivity for result with request code 100. The picked images
// come back with RESULT_OK in the "ImagePickerImages" extra as ArrayList<model.Image>.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePicker {

    public static final int REQUEST_CODE = 100;
    public static final String EXTRA_IMAGES = "ImagePickerImages";

    static final String EXTRA_MULTIPLE_MODE = "ImagePickerMultipleMode";
    static final String EXTRA_MAX_SIZE = "ImagePickerMaxSize";
    static final String EXTRA_LIMIT_MESSAGE = "ImagePickerLimitMessage";
    static final String EXTRA_IMAGE_TITLE = "ImagePickerImageTitle";
    static final String EXTRA_SELECTED_IMAGES = "ImagePickerSelectedImages";

    private final Activity activity;
    private boolean multipleMode = true;
    private int maxSize = Integer.MAX_VALUE;
    private String limitMessage;
    private String imageTitle = "Tap to select images";
    private ArrayList<Image> selectedImages;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImagePicker setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
        return this;
    }

    public ImagePicker setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    /** The images shown as already picked (may be null). */
    public ImagePicker setSelectedImages(ArrayList<Image> selectedImages) {
        this.selectedImages = selectedImages;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_MULTIPLE_MODE, multipleMode);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(EXTRA_LIMIT_MESSAGE, limitMessage != null ? limitMessage
                : "You can only select " + maxSize + " images.");
        intent.putExtra(EXTRA_IMAGE_TITLE, imageTitle);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
