/*
 * Walks a new customer from the customers list through the add form, choosing a picture and
 * saving. It then follows the chain of category, style and job screens and ends on the customer's
 * detail. An incomplete form is refused first. Next, a 2000x1500 PNG is written to public
 * Pictures, chosen through the image picker, and the picker's result is fed back to the add form.
 * Saving stores one customer whose picture is copied into the app's images folder at 1024x768, and
 * then starts the category list for a result. Each screen is built from the intent its parent
 * started, and RESULT_OK is passed back up by hand until the add form opens the detail view.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics gives real bitmap encoding and decoding, so the saved picture's pixel size can
 * be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCustomersActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A licence is stored before any screen is built.
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    @Test
    public void newCustomerWithPictureThenNextThroughStyleAndJobBackToTheCustomer() throws Exception {
        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        // The add form is built from the intent this click starts, so it gets the same extras the
        // list put on it.
        customers.findViewById(R.id.fabAddNewCloth).performClick();
        AddCustomersActivity add = Robolectric.buildActivity(AddCustomersActivity.class,
                shadowOf(customers).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.inputCustomerName)).setText("Ada");
        ((EditText) add.findViewById(R.id.txtCustomerPhoneNumber)).setText("0800");
        // Only the name and phone are set, so the save is refused: no customer row is written and
        // no screen is started.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Please complete all fields", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseHelper.getDatabaseItemCount(context, "customers"));
        assertNull(shadowOf(add).getNextStartedActivity());

        // The picker lists images from public external storage, so the photo has to be written
        // there before the picker opens.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo.png"))) {
            // 2000x1500 has the same 4:3 ratio as the 1024x768 asserted below, so the saved copy
            // shows the picture was scaled down with its shape kept.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        add.findViewById(R.id.imgAddCustomerImage).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker's views are found by walking the view tree, by type, or by type and text for
        // the Done button.
        ListView images = find(picker.getWindow().getDecorView(), ListView.class, null);
        // Position 0 is the first listed image; this test writes only photo.png.
        images.performItemClick(null, 0, 0);
        find(picker.getWindow().getDecorView(), TextView.class, "Done").performClick();
        // The picker's result code and data go back to the add form, as they would when the picker
        // finishes.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) add.findViewById(R.id.txtCustomerAddress)).setText("1 Road");
        // Female matches the sex of the category made below, and the category list is expected to
        // show that category as its first row.
        add.findViewById(R.id.rdFemale).performClick();
        StyleCategory category = new StyleCategory("Gowns", "Female");
        category.saveOrUpdate(context);
        Style style = new Style();
        style.setCategoryID(category.getId());
        style.setStyleName("Ball gown");
        style.setMeasurementParameters(new ArrayList<>(Arrays.asList("Bust", "Waist")));
        style.saveOrUpdate(context, DatabaseHelper.getDatabase(context, "styles"));
        // The second save has every field filled and a picture chosen.
        add.findViewById(R.id.btnSave).performClick();

        List<Customer> saved = DatabaseHelper.getAllFromDatabase(context, "customers", Customer.class);
        assertEquals(1, saved.size());
        Customer ada = saved.get(0);
        assertEquals(Arrays.asList("Ada", "Female", "0800", "1 Road"),
                Arrays.asList(ada.getName(), ada.getSex(), ada.getPhoneNumber(), ada.getAddress()));
        File picture = new File(ada.getImageUrl());
        assertEquals(ImageUtils.getImagesFolder(context), picture.getParentFile());
        // The copy is named customer_ followed by digits, and it keeps the .png of the picked
        // file.
        assertTrue(picture.getName(), picture.getName().matches("customer_\\d+\\.png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // decodeFile fills outWidth and outHeight in the options, and only those are read.
        BitmapFactory.decodeFile(picture.getPath(), size);
        assertEquals(1024 + "x" + 768, size.outWidth + "x" + size.outHeight);

        IntentForResult toCategories = shadowOf(add).getNextStartedActivityForResult();
        // The category list is started for a result with request code 18. The receiveResult below
        // finds that request by its intent.
        assertEquals(18, toCategories.requestCode);
        StyleCategoryListActivity categories = Robolectric.buildActivity(StyleCategoryListActivity.class,
                toCategories.intent).setup().get();
        TestSupport.settle();
        RecyclerView rows = categories.findViewById(R.id.rvCategories);
        // Measuring and laying out the list makes the RecyclerView create child rows that can be
        // clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        IntentForResult toStyles = shadowOf(categories).getNextStartedActivityForResult();
        StylesPerCategoryActivity styles = Robolectric.buildActivity(StylesPerCategoryActivity.class,
                toStyles.intent).setup().get();
        ListView styleList = styles.findViewById(R.id.liststyle);
        // getView builds the first style row directly, without laying out the ListView. Clicking
        // that row starts the job editor.
        styleList.getAdapter().getView(0, null, styleList).performClick();
        IntentForResult toJob = shadowOf(styles).getNextStartedActivityForResult();
        ClothEditActivity job = Robolectric.buildActivity(ClothEditActivity.class, toJob.intent).setup().get();
        assertFalse(job.isFinishing());
        // The job editor's title shows the customer's name, so the customer reached the end of the
        // chain.
        assertEquals("Ada", ((TextView) job.getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)).getText());

        // The saved job's detail answers RESULT_OK; each screen passes it up and closes.
        shadowOf(styles).receiveResult(toJob.intent, Activity.RESULT_OK, null);
        // Each parent is given its child's own result code, so RESULT_OK reaches the add form only
        // if every screen passed it on.
        shadowOf(categories).receiveResult(toStyles.intent, shadowOf(styles).getResultCode(), null);
        shadowOf(add).receiveResult(toCategories.intent, shadowOf(categories).getResultCode(), null);
        assertTrue(styles.isFinishing() && categories.isFinishing() && add.isFinishing());
        ViewCustomerDetailActivity detail = Robolectric.buildActivity(ViewCustomerDetailActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals("Ada", ((TextView) detail.findViewById(R.id.tv_customersName)).getText());
        assertEquals(1, DatabaseHelper.getDatabaseItemCount(context, "customers"));
    }

    /**
     * Depth-first search that returns the first view of the given type whose text equals the given
     * text, or the first of that type when text is null. Text may be given only for TextView
     * types, because the match casts to TextView.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
            return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }
}
