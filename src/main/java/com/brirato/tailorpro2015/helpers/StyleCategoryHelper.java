/*
 * Seeds the "styles" database with a fixed set of default garment categories and styles.
 * setDefaultStyles stores the database, asset manager and image folder in static fields, then runs
 * six save methods in turn. Each save method builds a StyleCategory for one garment and gender,
 * saves it, then builds one or more Style records linked to that category's id. For each style,
 * saveImage copies a bundled asset picture into the images folder, and the resulting path becomes
 * the style's only image URL. A style whose image copy fails is still saved, just without image
 * URLs.
 */
package com.brirato.tailorpro2015.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.couchbase.lite.Database;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class StyleCategoryHelper {

    /**
     * Static state shared by every save method and by saveImage. It is assigned only in
     * setDefaultStyles, so that method must run before any of the others.
     */
    private static Database stylesDatabase;
    private static AssetManager assetManager;
    private static File imageFolder;

    public static void setDefaultStyles(Context context) {
        stylesDatabase = DatabaseHelper.getDatabase(context, "styles");
        assetManager = context.getAssets();
        // If this is null, saveImage skips copying and every style is saved without images.
        imageFolder = ImageUtils.getImagesFolder(context);
        // The call order sets the order the records are written: three male categories first, then
        // three female ones.
        saveMaleTrouser(context);
        saveMaleShirt(context);
        saveMaleSuit(context);
        saveFemaleSkirt(context);
        saveFemaleGown(context);
        saveFemaleTrouser(context);
    }

    private static void saveMaleTrouser(Context context) {
        // The category is saved before its id is read for the styles below; the same create, save
        // and link sequence repeats in every save method.
        StyleCategory cat = new StyleCategory("TROUSER", context.getString(R.string.male));
        cat.saveOrUpdate(context);

        Style trouser = new Style();
        trouser.setCategoryID(cat.getId());
        trouser.setComments("Default style");
        trouser.setStyleName("Plain Trouser");
        ArrayList<String> params = new ArrayList<>();
        params.add("Waist (Hip)");
        params.add("Length");
        params.add("Round length");
        params.add("Thigh");
        // The style's id is read here, before the style is saved, and becomes part of the copied
        // image's file name.
        String imgPath = saveImage("male trouser.jpg", trouser.getId());
        // Null means there is no folder or the copy failed. The style then keeps no image URLs but
        // is still saved.
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            trouser.setImageUrls(urls);
        }
        trouser.setMeasurementParameters(params);
        // Styles are written to stylesDatabase explicitly, while categories use the
        // single-argument saveOrUpdate.
        trouser.saveOrUpdate(context, stylesDatabase);
    }

    private static void saveMaleShirt(Context context) {
        // One SHIRT category holds three styles, Senator, Kaftan and Tunic, each with its own
        // six-entry parameter list and its own image.
        StyleCategory cat = new StyleCategory("SHIRT", context.getString(R.string.male));
        cat.saveOrUpdate(context);

        Style senator = new Style();
        senator.setCategoryID(cat.getId());
        senator.setComments("Default style");
        senator.setStyleName("Senator");
        ArrayList<String> params = new ArrayList<>();
        params.add("Shoulder");
        params.add("Sleeve (long)");
        params.add("Round Sleeve (wrist)");
        params.add("Bust (Chest region)");
        params.add("Shape (around belle button)");
        params.add("Length (Top shoulder to desired length)");
        String imgPath = saveImage("Senator.jpg", senator.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            senator.setImageUrls(urls);
        }
        senator.setMeasurementParameters(params);
        senator.saveOrUpdate(context, stylesDatabase);

        Style kaftan = new Style();
        kaftan.setCategoryID(cat.getId());
        kaftan.setComments("Default style");
        kaftan.setStyleName("Kaftan");
        // A new list is built rather than reusing the one already handed to senator, so each style
        // gets its own list object.
        params = new ArrayList<>();
        params.add("Shoulder");
        params.add("Sleeve (long)");
        params.add("Round Sleeve (wrist)");
        params.add("Bust (Chest region)");
        params.add("Shape (around belle button)");
        params.add("Length (Top shoulder to desired length)");
        imgPath = saveImage("Kaftan.jpg", kaftan.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            kaftan.setImageUrls(urls);
        }
        kaftan.setMeasurementParameters(params);
        kaftan.saveOrUpdate(context, stylesDatabase);

        Style tunic = new Style();
        tunic.setCategoryID(cat.getId());
        tunic.setComments("Default style");
        tunic.setStyleName("Tunic");
        params = new ArrayList<>();
        params.add("Shoulder");
        params.add("Sleeve (long)");
        params.add("Round Sleeve (wrist)");
        params.add("Bust (Chest region)");
        params.add("Shape (around belle button)");
        params.add("Length (Top shoulder to desired length)");
        imgPath = saveImage("tunic.jpg", tunic.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            tunic.setImageUrls(urls);
        }
        tunic.setMeasurementParameters(params);
        tunic.saveOrUpdate(context, stylesDatabase);
    }

    private static void saveMaleSuit(Context context) {
        // SUIT has a single style that uses the same six measurement names as the shirt styles.
        StyleCategory cat = new StyleCategory("SUIT", context.getString(R.string.male));
        cat.saveOrUpdate(context);

        Style suit = new Style();
        suit.setCategoryID(cat.getId());
        suit.setComments("Default style");
        suit.setStyleName("Suit");
        ArrayList<String> params = new ArrayList<>();
        params.add("Shoulder");
        params.add("Sleeve (long)");
        params.add("Round Sleeve (wrist)");
        params.add("Bust (Chest region)");
        params.add("Shape (around belle button)");
        params.add("Length (Top shoulder to desired length)");
        String imgPath = saveImage("suit.jpg", suit.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            suit.setImageUrls(urls);
        }
        suit.setMeasurementParameters(params);
        suit.saveOrUpdate(context, stylesDatabase);
    }

    private static void saveFemaleSkirt(Context context) {
        // Female categories use R.string.female. SKIRT reuses the four waist, length and thigh
        // parameters of the trousers.
        StyleCategory cat = new StyleCategory("SKIRT", context.getString(R.string.female));
        cat.saveOrUpdate(context);

        Style skirt = new Style();
        skirt.setCategoryID(cat.getId());
        skirt.setComments("Default style");
        skirt.setStyleName("Plain Skirt");
        ArrayList<String> params = new ArrayList<>();
        params.add("Waist (Hip)");
        params.add("Length");
        params.add("Round length");
        params.add("Thigh");
        String imgPath = saveImage("skirt.jpg", skirt.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            skirt.setImageUrls(urls);
        }
        skirt.setMeasurementParameters(params);
        skirt.saveOrUpdate(context, stylesDatabase);
    }

    private static void saveFemaleGown(Context context) {
        // GOWN gets three styles: Wedding Gown has six parameters with no sleeve entries, while
        // Dinner Gown and Ankara have eight that add sleeve measurements.
        StyleCategory cat = new StyleCategory("GOWN", context.getString(R.string.female));
        cat.saveOrUpdate(context);

        Style gown = new Style();
        gown.setCategoryID(cat.getId());
        gown.setComments("Default style");
        gown.setStyleName("Wedding Gown");
        ArrayList<String> params = new ArrayList<>();
        params.add("Shoulder");
        params.add("Bust (Chest region)");
        params.add("Shape (around belle button)");
        params.add("Hip");
        params.add("Half Length (Top shoulder to navel)");
        params.add("Full length");
        String imgPath = saveImage("wedding gown.jpg", gown.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            gown.setImageUrls(urls);
        }
        gown.setMeasurementParameters(params);
        gown.saveOrUpdate(context, stylesDatabase);

        Style dinner = new Style();
        dinner.setCategoryID(cat.getId());
        dinner.setComments("Default style");
        dinner.setStyleName("Dinner Gown");
        params = new ArrayList<>();
        params.add("Shoulder");
        params.add("Sleeve (long/short)");
        params.add("Round Sleeve (wrist/bisect)");
        params.add("Bust (Chest region)");
        params.add("Shape (around belle button)");
        params.add("Hip");
        params.add("Half Length (Top shoulder to navel)");
        params.add("Full length");
        imgPath = saveImage("Dinner Gown.jpg", dinner.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            dinner.setImageUrls(urls);
        }
        dinner.setMeasurementParameters(params);
        dinner.saveOrUpdate(context, stylesDatabase);

        Style ankara = new Style();
        ankara.setCategoryID(cat.getId());
        ankara.setComments("Default style");
        ankara.setStyleName("Ankara");
        params = new ArrayList<>();
        params.add("Shoulder");
        params.add("Sleeve (long/short)");
        params.add("Round Sleeve (wrist/bisect)");
        params.add("Bust (Chest region)");
        params.add("Shape (around belle button)");
        params.add("Hip");
        params.add("Half Length (Top shoulder to navel)");
        params.add("Full length");
        imgPath = saveImage("Ankara.jpg", ankara.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            ankara.setImageUrls(urls);
        }
        ankara.setMeasurementParameters(params);
        ankara.saveOrUpdate(context, stylesDatabase);
    }

    private static void saveFemaleTrouser(Context context) {
        // This has the same TROUSER label as the male category; the two differ only by the gender
        // string.
        StyleCategory cat = new StyleCategory("TROUSER", context.getString(R.string.female));
        cat.saveOrUpdate(context);

        Style trouser = new Style();
        trouser.setCategoryID(cat.getId());
        trouser.setComments("Default style");
        trouser.setStyleName("Plain Trouser");
        ArrayList<String> params = new ArrayList<>();
        params.add("Waist (Hip)");
        params.add("Length");
        params.add("Round length");
        params.add("Thigh");
        String imgPath = saveImage("Female trouser.jpg", trouser.getId());
        if (imgPath != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imgPath);
            trouser.setImageUrls(urls);
        }
        trouser.setMeasurementParameters(params);
        trouser.saveOrUpdate(context, stylesDatabase);
    }

    // copy the asset file
    // and return its path
    private static String saveImage(String filename, String styleId) {
        // Without an images folder no file can be created, so the caller gets null.
        if (imageFolder == null) return null;

        // The split takes a regex, so the dot is escaped. The extension is the text after the last
        // dot: "wedding gown.jpg" gives ["wedding gown", "jpg"], and a name with no dot yields the
        // whole name.
        String[] parts = filename.split("\\.");
        String ext = parts[parts.length-1];
        // For id abc at millis 1000 this gives style_abc_1000.jpg. The timestamp varies the name
        // between runs.
        String name = "style_" + styleId + "_" + Calendar.getInstance().getTimeInMillis() + "." + ext;
        File imgFile = new File(imageFolder, name);

        // try-with-resources closes both streams whether the copy succeeds or throws.
        try (InputStream in = assetManager.open(filename);
             OutputStream out = new FileOutputStream(imgFile)) {
            copyFile(in, out);
            out.flush();
            // The returned path is imageFolder joined with the generated name.
            return imgFile.getPath();
        } catch(IOException e) {
            // A missing asset or a write error is logged and reported as null, so seeding goes on
            // with the style being saved without an image.
            Log.e(StyleCategoryHelper.class.getSimpleName(), "Failed to copy asset file: " + filename, e);
            return null;
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are
        // written, so a 2500-byte asset goes out as 1024, 1024 and 452.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
}
