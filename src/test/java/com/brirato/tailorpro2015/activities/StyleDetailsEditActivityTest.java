/*
 * Checks the style editor. Opened with a category key it builds a new style; opened with a style
 * extra it edits that same document. Saving is refused until a title and at least one measurement
 * parameter are given. Parameters are added, renamed through a dialog and deleted from the list.
 * The saved style travels to the view screen as a parcelable extra, checked here after a real
 * parcel round trip.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StyleDetailsEditActivityTest {

    @Before
    public void setUp() {
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    private static void addParameter(StyleDetailsEditActivity edit, String name) {
        ((AutoCompleteTextView) edit.findViewById(R.id.autoCompleteTextView1)).setText(name);
        edit.findViewById(R.id.btnAddParameter).performClick();
    }

    private static View row(StyleDetailsEditActivity edit, int position) {
        ListView lv = edit.findViewById(R.id.listOfMeasurementParameters);
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The intent as another activity gets it, through a parcel. */
    private static Intent parcelled(Intent intent) {
        // Writing the intent to a Parcel and reading it back runs the Style extra's parcel code.
        // Any disagreement between its write and read sides therefore shows up in the fields
        // checked below.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void newStyleIsCheckedEditedAndSaved() {
        // as a category's styles list opens it (StylesPerCategoryActivityTest)
        StyleDetailsEditActivity edit = Robolectric.buildActivity(StyleDetailsEditActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), StyleDetailsEditActivity.class).putExtra("style category key", "cat-1")).setup().get();
        View done = edit.findViewById(R.id.don);

        AutoCompleteTextView actv = edit.findViewById(R.id.autoCompleteTextView1);
        actv.setText("Sl");
        TestSupport.settle();
        // Typing "Sl" narrows the parameter suggestions to 4, with "Sleeve (long)" first.
        assertEquals(4, actv.getAdapter().getCount());
        assertEquals("Sleeve (long)", actv.getAdapter().getItem(0));

        // The title is checked before the parameter list, so each tap of the done button reports
        // one missing field at a time.
        done.performClick();
        assertEquals("Please, specify a title for this subcategory", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.txtSubcategoryTitle)).setText("Flowing Agbada");
        done.performClick();
        assertEquals("You need to specify at least one measurement parameter before saving!", ShadowToast.getTextOfLatestToast());
        addParameter(edit, "  ");
        assertEquals("Cannot add empty measurement", ShadowToast.getTextOfLatestToast());
        addParameter(edit, "Length");
        assertEquals("Measurement added successfully.", ShadowToast.getTextOfLatestToast());
        addParameter(edit, "Shoulder");
        addParameter(edit, "Neck");

        // The list shows the newest parameter first. After adding Length, Shoulder and Neck, row 1
        // is Shoulder and row 0 is Neck.
        row(edit, 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename field sits two levels inside the dialog's custom view container.
        EditText field = (EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).getChildAt(0);
        assertEquals("Shoulder", field.getText().toString());
        field.setText("Shoulder width");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // Deleting row 0 removes Neck, leaving Shoulder width then Length, the order stored below.
        row(edit, 0).findViewById(R.id.btnDelete).performClick();
        ((EditText) edit.findViewById(R.id.tv_AddComment)).setText("Wide sleeves");
        done.performClick();
        assertTrue(edit.isFinishing());

        Intent view = parcelled(shadowOf(edit).getNextStartedActivity());
        assertEquals(ViewStyleDetailsActivity.class.getName(), view.getComponent().getClassName());
        // The style read back from the parcel carries the id under which its document was stored.
        Style saved = view.getParcelableExtra("style");
        Database db = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), "styles");
        Style stored = Style.fromDictionary(db.getDocument(saved.getId()).getProperties());
        assertEquals("Flowing Agbada", stored.getStyleName());
        assertEquals("cat-1", stored.getCategoryID());
        assertEquals("Wide sleeves", stored.getComments());
        assertEquals(Arrays.asList("Shoulder width", "Length"), stored.getMeasurementParameters());

        // editing keeps the same document
        StyleDetailsEditActivity again = Robolectric.buildActivity(StyleDetailsEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StyleDetailsEditActivity.class).putExtra("style", saved)).setup().get();
        assertEquals("Flowing Agbada", ((EditText) again.findViewById(R.id.txtSubcategoryTitle)).getText().toString());
        ((EditText) again.findViewById(R.id.txtSubcategoryTitle)).setText("Short Agbada");
        addParameter(again, "Hip");
        again.findViewById(R.id.don).performClick();
        // A single document after the second save shows that the edit updated the existing style
        // instead of creating another.
        assertEquals(1, db.getDocumentCount());
        stored = Style.fromDictionary(db.getDocument(saved.getId()).getProperties());
        assertEquals("Short Agbada", stored.getStyleName());
        // Hip, added last, goes to the front, ahead of the two parameters kept from the first
        // save.
        assertEquals(Arrays.asList("Hip", "Shoulder width", "Length"), stored.getMeasurementParameters());
    }
}
