/*
 * Checks the styles list for one category. Styles are added through its add button and the editor,
 * and only those with the list's category key are shown. Each row gives its measurement count, and
 * the edit and row taps open the editor and the view screen with the style. Delete needs a second
 * tap in time. The addStyle helper pauses and resumes the list controller after each save so the
 * list shows the new style before the next check.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Style;
import com.couchbase.lite.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StylesPerCategoryActivityTest {

    @Before
    public void setUp() {
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    /** Adds a style through the list's add button and the style editor. */
    private static void addStyle(ActivityController<StylesPerCategoryActivity> list, String name, String... parameters) {
        // The editor is built from the intent the add button started, so the new style gets this
        // list's category key.
        list.get().findViewById(R.id.fabsytle).performClick();
        StyleDetailsEditActivity edit = Robolectric.buildActivity(StyleDetailsEditActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.txtSubcategoryTitle)).setText(name);
        for (String p : parameters) {
            ((EditText) edit.findViewById(R.id.autoCompleteTextView1)).setText(p);
            edit.findViewById(R.id.btnAddParameter).performClick();
        }
        edit.findViewById(R.id.don).performClick();
        // Pausing and resuming runs the list's resume path, after which the counts and rows below
        // expect the new style to appear.
        list.pause().resume();
    }

    private static View row(StylesPerCategoryActivity list, int position) {
        ListView lv = list.findViewById(R.id.liststyle);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void listsItsStylesAddsEditsAndDeletesAfterConfirm() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StylesPerCategoryActivity.class)
                .putExtra("style category name", "Agbada").putExtra("style category key", "cat-1");
        // A second list for cat-2 gets Kaftan, which the cat-1 list must leave out: 3 styles are
        // stored but only 2 are shown.
        ActivityController<StylesPerCategoryActivity> other = Robolectric.buildActivity(StylesPerCategoryActivity.class,
                new Intent(open).putExtra("style category key", "cat-2")).setup();
        addStyle(other, "Kaftan", "Length");
        ActivityController<StylesPerCategoryActivity> controller = Robolectric.buildActivity(StylesPerCategoryActivity.class, open).setup();
        StylesPerCategoryActivity list = controller.get();
        assertEquals("Agbada", list.getSupportActionBar().getTitle().toString());
        addStyle(controller, "Flowing", "Length", "Neck");
        addStyle(controller, "Short", "Hip");

        ListView lv = list.findViewById(R.id.liststyle);
        assertEquals(2, lv.getAdapter().getCount());
        // Row order is not asserted, so the Flowing row is picked by its title.
        View flowing = text(row(list, 0), R.id.cart_type).equals("Flowing") ? row(list, 0) : row(list, 1);
        // Flowing was given Length and Neck, hence 2.
        assertEquals("2 Required Measurements", text(flowing, R.id.cartType_measure));

        flowing.findViewById(R.id.cardEdit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(StyleDetailsEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the whole Style as a parcelable, not just its id.
        assertEquals("Flowing", ((Style) edit.getParcelableExtra("style")).getStyleName());

        flowing.performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewStyleDetailsActivity.class.getName(), view.getComponent().getClassName());

        Button delete = flowing.findViewById(R.id.cardDelete);
        delete.performClick();
        assertEquals("Tap again to permanently delete", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS); // disarmed again
        // The tap after the window only re-arms, so all 3 documents remain; the third tap, inside
        // the new window, deletes.
        delete.performClick();
        Database db = DatabaseHelper.getDatabase(list, "styles");
        assertEquals(3, db.getDocumentCount());
        delete.performClick();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getDocumentCount());
        // Only Short, the other cat-1 style, is left in the list. Kaftan stays stored, hence 2
        // documents.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Short", text(row(list, 0), R.id.cart_type));
        // The list reuses the armed view for the next row, which still asks first.
        lv.getAdapter().getView(0, flowing, lv).findViewById(R.id.cardDelete).performClick();
        assertEquals(2, db.getDocumentCount());
    }
}
