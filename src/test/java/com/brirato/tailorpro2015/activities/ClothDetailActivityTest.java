/*
 * Tests the job detail screen on a saved customer and job, opened with the job as an intent extra.
 * The tests cover the fields shown, editing and coming back, and a job and task with no dates sent
 * through a parcel. They also cover adding up to five images through the picker, viewing one full
 * size and deleting it. Finally a task is given a name, date and time, then deleted by long press.
 * setUp lays the window out at 1080x1920 so rows exist, and stored() reads the job back from the
 * clothes database so each check sees what was saved.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Task;
import com.couchbase.lite.Database;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Native graphics decodes the picked images for real, so the width of the full-view bitmap can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClothDetailActivityTest {

    private Cloth cloth;
    private ClothDetailActivity detail;

    @Before
    public void setUp() {
        TestSupport.storeLicence("a@b.co", null, 0);
        Customer customer = new Customer();
        customer.setName("Kofi Boateng");
        customer.setSex("Male");
        customer.saveOrUpdate(RuntimeEnvironment.getApplication(),
                DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), "customers"));
        // Each name becomes a measurement, in order, and the values are set by index.
        cloth = new Cloth(new ArrayList<>(Arrays.asList("Chest", "Sleeve")));
        cloth.getMeasurements().get(0).setValue("40");
        cloth.getMeasurements().get(1).setValue("25");
        cloth.setCustomerID(customer.getId());
        cloth.setStyleName("Kaftan");
        cloth.setAmountDue(300);
        cloth.setAmountOwed(120.5);
        cloth.setComments("Blue thread");
        Calendar due = Calendar.getInstance();
        // 16:45 on 5 March 2030 is expected to show as "05-03-2030 04:45 PM": day-month-year on a
        // 12-hour clock.
        due.set(2030, Calendar.MARCH, 5, 16, 45, 0);
        cloth.setDueDate(due.getTime());
        // Saving gives the job the id that stored() looks up later.
        cloth.saveOrUpdate(RuntimeEnvironment.getApplication(), clothes());
        // opened as the customer's job list opens it
        detail = Robolectric.buildActivity(ClothDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClothDetailActivity.class).putExtra("cloth", cloth)).setup().get();
        // Without measure and layout the RecyclerViews would have no child rows to read.
        layout(detail.getWindow().getDecorView());
    }

    @Test
    public void aJobShowsItsDetailsAndTheEditButtonSavesChanges() {
        assertEquals("Kofi Boateng", text(detail.getSupportActionBar().getCustomView(), R.id.tvTitle));
        assertEquals("Kaftan", text(detail.getSupportActionBar().getCustomView(), R.id.tvSubtitle));
        // Amounts are shown as doubles, so 300 reads "300.0".
        assertEquals("300.0", text(detail.getWindow().getDecorView(), R.id.tvAmountDue));
        assertEquals("120.5", text(detail.getWindow().getDecorView(), R.id.tvAmountOwed));
        assertEquals("05-03-2030 04:45 PM", text(detail.getWindow().getDecorView(), R.id.tvDueDate));
        assertEquals("Blue thread", text(detail.getWindow().getDecorView(), R.id.tvComments));
        RecyclerView rv = detail.findViewById(R.id.rvMeasurements);
        assertEquals(2, rv.getChildCount());
        assertEquals("Sleeve", text(rv.getChildAt(1), R.id.tvName));
        assertEquals("25", text(rv.getChildAt(1), R.id.txtValue));
        // On the detail screen, measurement values are shown but cannot be edited.
        assertFalse(rv.getChildAt(1).findViewById(R.id.txtValue).isEnabled());

        detail.findViewById(R.id.fabEditCloth).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        // The detail screen closes itself as it opens the editor.
        assertTrue(detail.isFinishing());
        ClothEditActivity edit = Robolectric.buildActivity(ClothEditActivity.class, editIntent).setup().get();
        assertEquals("300.0", text(edit.getWindow().getDecorView(), R.id.txtAmountDue));
        assertEquals("05-03-2030 04:45 PM", text(edit.getWindow().getDecorView(), R.id.tvDueDate));
        ((EditText) edit.findViewById(R.id.txtAmountOwed)).setText("20");
        // The editor's done button saves the job and starts a new detail screen for it.
        edit.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();
        Intent again = shadowOf(edit).getNextStartedActivity();
        ClothDetailActivity shown = Robolectric.buildActivity(ClothDetailActivity.class, again).setup().get();
        assertEquals("20.0", text(shown.getWindow().getDecorView(), R.id.tvAmountOwed));
        // There is still one document, so the edit updated the job rather than adding another.
        assertEquals(1, clothes().getDocumentCount());
        assertEquals(20, stored().getAmountOwed(), 0);
        // A field the edit did not touch keeps its saved value.
        assertEquals("Blue thread", stored().getComments());
    }

    @Test
    public void aJobAndATaskWithoutADateGoThroughAParcel() {
        Cloth undated = new Cloth(new ArrayList<>(Arrays.asList("Chest")));
        undated.setTasks(new ArrayList<>(Arrays.asList(new Task("Buy buttons"))));
        Parcel parcel = Parcel.obtain();
        undated.writeToParcel(parcel, 0);
        // Rewinds to the start, since writing left the position at the end.
        parcel.setDataPosition(0);
        Cloth back = Cloth.CREATOR.createFromParcel(parcel);
        // A null due date survives the parcel as null, and so does the task's date.
        assertNull(back.getDueDate());
        assertEquals("Buy buttons", back.getTasks().get(0).getTask());
        assertNull(back.getTasks().get(0).getDate());
    }

    @Test
    public void imagesAreAddedUpToFiveViewedAndDeleted() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Six pictures, one more than the limit. Widths 300 to 305 and colours tell them apart;
        // even i is saved as PNG and odd i as JPEG.
        for (int i = 0; i < 6; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300 + i, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo" + i + (i % 2 == 0 ? ".png" : ".jpg")))) {
                bitmap.compress(i % 2 == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Text saved under a .jpg name, so decoding it fails.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "broken.jpg"))) {
            out.write("not a picture".getBytes());
        }
        pick("broken.jpg");
        assertEquals("Error processing image", ShadowToast.getTextOfLatestToast());
        // Five good picks reach the limit; photo5 is never picked.
        for (int i = 0; i < 5; i++) pick("photo" + i + (i % 2 == 0 ? ".png" : ".jpg"));
        ArrayList<String> urls = stored().getImageUrls();
        assertEquals(5, urls.size());
        for (int i = 0; i < 5; i++) {
            // Each stored copy keeps its source's extension and sits in the app's images folder.
            assertTrue(urls.get(i).endsWith(i % 2 == 0 ? ".png" : ".jpg"));
            assertEquals(ImageUtils.getImagesFolder(detail), new File(urls.get(i)).getParentFile());
        }
        while (shadowOf(detail).getNextStartedActivity() != null) ;
        detail.findViewById(R.id.img_add).performClick();
        assertEquals("Only 5 images allowed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        RecyclerView rv = detail.findViewById(R.id.rvImages);
        layout(detail.getWindow().getDecorView());
        // Row 1 is photo1, 301 pixels wide, and the full view must show it at that width.
        rv.getChildAt(1).performClick();
        View full = detail.findViewById(R.id.fullViewLayout);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(301, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imgFullView)).getDrawable()).getBitmap().getWidth());
        detail.findViewById(R.id.imgCloseFullView).performClick();
        Transformation end = new Transformation();
        // The close animation is run by hand: it is set up for a 100x100 view, started at 0 and
        // sampled at 600 ms. There the scale must be zero, so a radius of 1 maps to 0.
        ScaleAnimation shrink = (ScaleAnimation) full.getAnimation();
        shrink.initialize(100, 100, 100, 100);
        shrink.setStartTime(0);
        shrink.getTransformation(600, end);
        assertEquals(0, end.getMatrix().mapRadius(1), 0);

        View delete = rv.getChildAt(1).findViewById(R.id.img_delete_picture);
        delete.performClick();
        delete.performClick(); // a second tap before the row is gone
        // The second tap must not remove a further picture: only entry 1 is gone from the file
        // system and the store.
        assertFalse(new File(urls.get(1)).exists());
        urls.remove(1);
        assertEquals(urls, stored().getImageUrls());
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void customTasksAreAddedAndDeletedByLongPress() throws Exception {
        // In this screen's action bar, don opens a dialog asking for the task's name.
        detail.getSupportActionBar().getCustomView().findViewById(R.id.don).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(name.getWindow().getDecorView()).setText("Buy lining");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The date picker is found by its tag, and its listener is read by reflection and called,
        // as a tap on a date would do.
        DatePickerDialog dpd = (DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker");
        ((DatePickerDialog.OnDateSetListener) field(dpd, "mCallBack")).onDateSet(dpd, 2030, Calendar.JANUARY, 10);
        // Dismissing and settling lets the screen go on to show the time picker.
        dpd.dismiss();
        TestSupport.settle();
        TimePickerDialog tpd = (TimePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("timepicker");
        ((TimePickerDialog.OnTimeSetListener) field(tpd, "mCallback")).onTimeSet(null, 9, 15);
        tpd.dismiss();
        TestSupport.settle();
        assertEquals("Task added", ShadowToast.getTextOfLatestToast());
        Calendar when = Calendar.getInstance();
        when.setTime(stored().getTasks().get(0).getDate());
        assertEquals("Buy lining", stored().getTasks().get(0).getTask());
        // The task carries the job's id.
        assertEquals(cloth.getId(), stored().getTasks().get(0).getId());
        assertEquals(2030, when.get(Calendar.YEAR));
        assertEquals(9, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, when.get(Calendar.MINUTE));

        RecyclerView rv = detail.findViewById(R.id.rvTasks);
        layout(detail.getWindow().getDecorView());
        assertEquals("Buy lining", text(rv.getChildAt(0), R.id.tvTask));
        // A long press opens a list dialog, and its first item deletes the task.
        rv.getChildAt(0).performLongClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        TestSupport.settle();
        assertEquals("Task Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().getTasks().isEmpty());
    }

    /** Taps the add button, ticks the named picture in the image picker, taps Done and hands its answer back. */
    private void pick(String fileName) {
        detail.findViewById(R.id.img_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        // The picker's root layout; children 2 and 3 are taken by position as the image list and
        // the Done button.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        layout(root);
        ListView list = (ListView) root.getChildAt(2);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).toString().endsWith("/" + fileName)) list.performItemClick(list.getChildAt(i), i, i);
        root.getChildAt(3).performClick();
        shadowOf(detail).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Reads the saved document by the job's id and rebuilds a Cloth from its properties.
     */
    private Cloth stored() {
        return Cloth.fromDictionary(clothes().getDocument(cloth.getId()).getProperties());
    }

    private static Database clothes() {
        return DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), "clothes");
    }

    /**
     * Reads a private field by reflection. Only fields declared on the object's own class are
     * found, not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Returns the first EditText found depth-first, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (findEditText(((ViewGroup) view).getChildAt(i)) != null) return findEditText(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /**
     * Measures at exactly 1080x1920 and lays the view out from the origin, so lists create their
     * rows.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
