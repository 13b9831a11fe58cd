/*
 * Covers the style category list. Opened from home, categories are added through a dialog that
 * rejects blank names and opens the new category's styles. Rows show title and sex, and a row's
 * delete button needs a second tap within a short window. The second test follows the chain a
 * customer's detail screen starts: the category list, the styles of the tapped category, then the
 * new job editor. It checks that the job's RESULT_OK finishes the styles screen and in turn the
 * category list with RESULT_OK. A licence is stored before each test.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Style;
import com.brirato.tailorpro2015.models.StyleCategory;
import com.couchbase.lite.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StyleCategoryListActivityTest {

    @Before
    public void setUp() {
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out. This helper
     * therefore forces a 480 by 1600 layout first; otherwise findViewHolderForAdapterPosition
     * would return null.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adds a category through the list's add button and its dialog; returns the screen it opens. */
    private static Intent add(StyleCategoryListActivity list, String name, boolean female) {
        list.findViewById(R.id.fab).performClick();
        TestSupport.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.categories_Edit)).setText(name);
        ((RadioButton) dialog.findViewById(female ? R.id.rdFemale : R.id.rdMale)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // Returns null when the dialog refused the name and nothing was started, which the
        // blank-name case asserts.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void homeOpensTheListAddShowsLiveAndDeleteNeedsTwoTaps() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onClick(home.findViewById(R.id.img_styles));
        StyleCategoryListActivity list = Robolectric.buildActivity(StyleCategoryListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        assertNull(add(list, "   ", false));
        assertEquals("Styles category name cannot be empty!", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a refused name, so the name can be corrected.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent styles = add(list, "Agbada", false);
        assertEquals(StylesPerCategoryActivity.class.getName(), styles.getComponent().getClassName());
        assertEquals("Agbada", styles.getStringExtra("style category name"));
        add(list, "Blouse", true);

        RecyclerView rv = list.findViewById(R.id.rvCategories);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The adapter's row order is not asserted, so the test finds which row holds Blouse and
        // uses the other row for Agbada.
        int blouse = text(row(rv, 0), R.id.tv_title).equals("Blouse") ? 0 : 1;
        assertEquals("Blouse Female", text(row(rv, blouse), R.id.tv_title) + " " + text(row(rv, blouse), R.id.tv_subtitle));
        assertEquals("Agbada Male", text(row(rv, 1 - blouse), R.id.tv_title) + " " + text(row(rv, 1 - blouse), R.id.tv_subtitle));

        // The database handle is taken before deleting, so document counts can be read directly
        // from it after each tap.
        Database db = DatabaseHelper.getDatabase(list, "style_categories");
        View delete = row(rv, blouse).findViewById(R.id.img_delete);
        delete.performClick();
        assertEquals("Tap again to delete", ShadowToast.getTextOfLatestToast());
        // Idling 2100 ms lets the arming window run out. The next tap only re-arms, as the
        // unchanged count of 2 shows, and the third tap, inside the new window, deletes.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        delete.performClick();
        assertEquals(2, db.getDocumentCount());
        delete.performClick();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // Settling lets the list refresh before its row count and remaining title are checked.
        TestSupport.settle();
        assertEquals(1, db.getDocumentCount());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Agbada", text(row(rv, 0), R.id.tv_title));
    }

    @Test
    public void forACustomerAPickedStyleOpensTheNewJobAndItsResultClosesTheChain() {
        Context app = RuntimeEnvironment.getApplication();
        Customer customer = new Customer();
        customer.setSex("Female");
        // The customer is saved first so that it has the id the job editor later receives.
        customer.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "customers"));
        StyleCategory category = new StyleCategory("Blouse", "Female");
        category.saveOrUpdate(app);
        Style style = new Style();
        style.setCategoryID(category.getId());
        style.setStyleName("Peplum");
        style.setMeasurementParameters(new ArrayList<>(Arrays.asList("Bust", "Waist")));
        // The category's id links this style to it, so the styles screen opened for Blouse lists
        // Peplum at row 0.
        style.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "styles"));

        ViewCustomerDetailActivity detail = Robolectric.buildActivity(ViewCustomerDetailActivity.class,
                new Intent(app, ViewCustomerDetailActivity.class).putExtra("customer_id", customer)).setup().get();
        detail.findViewById(R.id.fabAddNewCloth).performClick();
        StyleCategoryListActivity list = Robolectric.buildActivity(StyleCategoryListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        // Blouse is the only category, so it is row 0.
        row(list.findViewById(R.id.rvCategories), 0).performClick();
        IntentForResult toStyles = shadowOf(list).getNextStartedActivityForResult();
        // The styles screen is started for a result with request code 18, and that code comes back
        // to the list.
        assertEquals(18, toStyles.requestCode);
        StylesPerCategoryActivity styles = Robolectric.buildActivity(StylesPerCategoryActivity.class, toStyles.intent).setup().get();
        ListView lv = styles.findViewById(R.id.liststyle);
        lv.getAdapter().getView(0, null, lv).performClick();
        IntentForResult toJob = shadowOf(styles).getNextStartedActivityForResult();
        assertEquals(ClothEditActivity.class.getName(), toJob.intent.getComponent().getClassName());
        // The detail screen was given the whole Customer object, while the job editor gets the
        // customer's id as a string extra.
        assertEquals(customer.getId(), toJob.intent.getStringExtra("customer_id"));
        assertEquals(style.getId(), ((Style) toJob.intent.getParcelableExtra("style")).getId());
        ClothEditActivity job = Robolectric.buildActivity(ClothEditActivity.class, toJob.intent).setup().get();
        assertFalse(job.isFinishing());
        assertEquals("Peplum", text(job.getSupportActionBar().getCustomView(), R.id.tvSubtitle));

        // RESULT_OK from the job finishes the styles screen. Its result code is then passed on to
        // the list, which finishes with the same RESULT_OK for the customer screen.
        shadowOf(styles).receiveResult(toJob.intent, Activity.RESULT_OK, null);
        assertTrue(styles.isFinishing());
        shadowOf(list).receiveResult(toStyles.intent, shadowOf(styles).getResultCode(), null);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }
}
