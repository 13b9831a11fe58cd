package com.brirato.tailorpro2015.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the app keeps its images, and how picked or migrated images are written there. Every
 * image is stored as a JPEG, whatever the name it is given.
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, of a stored image.
     */
    private static final int MAX_IMAGE_SIZE = 1024;

    /**
     * The folder in the app's private files that holds every image. It is created if missing.
     */
    public static File getImagesFolder(Context context) {
        File folder = new File(context.getFilesDir(), "images");
        if (!folder.exists() || !folder.isDirectory())
            folder.mkdirs();
        return folder;
    }

    /**
     * A sibling of the images folder, filled during a restore and then renamed onto it. It is not
     * created here; the caller makes it.
     */
    public static File getTempImagesFolder(Context context) {
        return new File(context.getFilesDir(), "temp_images");
    }

    /**
     * Decodes the image at srcPath and writes it to destPath as a JPEG, scaled down so its longest
     * side is at most MAX_IMAGE_SIZE, keeping its proportions. Smaller images keep their size.
     * Returns false if the source cannot be decoded or the copy cannot be written.
     */
    public static boolean resizeUploadImage(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return false;

        // Halves while the result stays above the limit, so a large photo is never decoded at
        // full size. For example, 4000 x 3000 decodes at 2000 x 1500.
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIZE)
            sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) return false;

        int longestSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longestSide > MAX_IMAGE_SIZE) {
            // 2000 x 1500 becomes 1024 x 768.
            float scale = (float) MAX_IMAGE_SIZE / longestSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }

        return saveToAppStorage(destPath, bitmap);
    }

    /**
     * Writes the bitmap to destPath as a JPEG. Returns false if the file cannot be written.
     */
    public static boolean saveToAppStorage(String destPath, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            Log.e(ImageUtils.class.getSimpleName(), "Failed to save image: " + destPath, e);
            return false;
        }
    }
}
