/*
 * Robolectric test, with native graphics, of the style detail screen. It writes five PNGs of
 * widths 40 to 44 px and an undecodable file into the public Pictures folder, then saves a style
 * and opens its details. The pick helper drives the image picker by view position and hands its
 * result back, so images are added as a user would add them. The distinct widths show which stored
 * file came from which pick. The test then checks the five-image limit, the thumbnails, the full
 * view, deletion from disk and database, and the handoff to the edit screen.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Style;
import com.couchbase.lite.Database;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics make Bitmap.compress write real PNG data and BitmapFactory decode real sizes,
 * which the width checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewStyleDetailsActivityTest {

    /** Picks the picture at position through the image picker and hands its result back. */
    private static void pick(ViewStyleDetailsActivity view, int position) {
        // The captured intent is used twice: to build the picker and to route the picker's result
        // back to the same request.
        view.findViewById(R.id.img_add).performClick();
        Intent toPicker = shadowOf(view).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        // The picker's widgets are reached by position: the root's third child is the image list
        // and its fourth is the control that confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(2)).performItemClick(null, position, position);
        root.getChildAt(3).performClick();
        // Delivers the picker's result code and intent to the style screen the way the system
        // returns an activity result.
        shadowOf(view).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the screen finish handling the picked image before the next pick or check.
        TestSupport.settle();
    }

    @Test
    public void showsTheStyleAndAddsViewsAndDeletesImages() throws Exception {
        TestSupport.storeLicence("a@b.co", null, 0);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // the picker lists newest first: positions 0-4 are p0-p4 (40-44 px wide), 5 is no image
        for (int i = 0; i < 5; i++) {
            // The i-th file is 40 + i pixels wide, for example p3 is 43 px, so a stored copy can
            // be matched to its source by width alone.
            File file = new File(pictures, "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each file is one second older than the one before: p0 is 1,000,000,000,000 ms and p4
            // is 4,000 ms earlier, so p0 comes first in the picker.
            file.setLastModified(1_000_000_000_000L - i * 1000L);
        }
        File broken = new File(pictures, "broken.jpg");
        // Three bytes are no image; at 9,000 ms older than p0 this file sorts after p4, at
        // position 5.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        broken.setLastModified(1_000_000_000_000L - 9000L);

        Context app = RuntimeEnvironment.getApplication();
        Database db = DatabaseHelper.getDatabase(app, "styles");
        Style style = new Style();
        style.setCategoryID("cat-1");
        style.setStyleName("Buba");
        style.setComments("Loose fit");
        style.setMeasurementParameters(new ArrayList<>(Arrays.asList("Length", "Bust")));
        // Saved to the styles database so later reads show what the screen wrote into the same
        // document.
        style.saveOrUpdate(app, db);

        ViewStyleDetailsActivity view = Robolectric.buildActivity(ViewStyleDetailsActivity.class,
                new Intent(app, ViewStyleDetailsActivity.class).putExtra("style", style)).setup().get();
        assertEquals("Buba", ((TextView) view.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Loose fit", ((TextView) view.findViewById(R.id.tvComments)).getText().toString());
        // The count comes from the two measurement parameters set above.
        assertEquals("Measurements (2)", ((TextView) view.findViewById(R.id.tvMeasurementCount)).getText().toString());

        // The broken file gives an error toast and adds nothing: after the next five picks exactly
        // five images are stored.
        pick(view, 5);
        assertEquals("Error processing image", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) pick(view, i);
        // Reads the document back from the database instead of trusting the in-memory style.
        Style stored = Style.fromDictionary(db.getDocument(style.getId()).getProperties());
        assertEquals(5, stored.getImageUrls().size());
        for (int i = 0; i < 5; i++)
            assertEquals(40 + i, BitmapFactory.decodeFile(stored.getImageUrls().get(i)).getWidth());
        // With five images stored, tapping add shows the limit toast.
        view.findViewById(R.id.img_add).performClick();
        assertEquals("Only 5 images allowed", ShadowToast.getTextOfLatestToast());

        RecyclerView rv = view.findViewById(R.id.horizontalRecyclerview);
        // Measuring and laying out the list by hand creates its view holders; without this,
        // findViewHolderForAdapterPosition finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200);
        ImageView thumb = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_preview);
        for (int i = 0; i < 20 && thumb.getDrawable() == null; i++) TestSupport.settle(); // loaded off the main thread
        // The first thumbnail is p0's 40 px picture.
        assertEquals(40, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        // Clicking a thumbnail shows the full view with that picture, here p1 at 41 px.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.fullViewLayout).getVisibility());
        assertEquals(41, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imgFullView)).getDrawable()).getBitmap().getWidth());

        // The path is taken before deleting because stored is replaced by a fresh read below.
        String second = stored.getImageUrls().get(1);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete_picture).performClick();
        // Deleting removes the file from disk, and the fresh read shows the document dropped from
        // five paths to four.
        assertFalse(new File(second).exists());
        stored = Style.fromDictionary(db.getDocument(style.getId()).getProperties());
        assertEquals(4, stored.getImageUrls().size());

        // The edit button finishes this screen and passes a style already holding the four
        // remaining images.
        view.findViewById(R.id.fabEditStyle).performClick();
        assertTrue(view.isFinishing());
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(StyleDetailsEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, ((Style) edit.getParcelableExtra("style")).getImageUrls().size());
    }
}
