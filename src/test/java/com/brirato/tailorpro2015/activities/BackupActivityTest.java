/*
 * Tests the backup screen against a local backend that keeps its database tree and stored files
 * under the app's files folder. The first test fills every database and the images folder, backs
 * up, changes local data, restores, then backs up again. It checks that stored folders are named
 * by timestamp and that a new backup replaces the old one. The second test covers a load error
 * with Retry, an image lost before upload, an image missing from storage at restore, and a failed
 * backup abandoned with Back. open() goes through sign-in, and backUp() leaves the transfers
 * queued until settle() runs them.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.helpers.ImageUtils;
import com.brirato.tailorpro2015.models.Cloth;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.MarketList;
import com.brirato.tailorpro2015.models.Task;
import com.firebase.ui.auth.KickoffActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    private Application app;
    /**
     * The app's images folder, the same place image() saves pictures into.
     */
    private File images;

    @Before
    public void setUp() throws Exception {
        // The backend must be running and a licence stored before any backup screen is opened.
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        app = RuntimeEnvironment.getApplication();
        images = ImageUtils.getImagesFolder(app);
    }

    @Test
    public void backupThenRestoreBringsBackEveryDatabaseAndImage() throws Exception {
        // The two pictures have different widths, so their files differ in content.
        String adaPicture = image("customer_1.jpg", 20), jobPicture = image("cloth_2.jpg", 30);
        // The bytes are read now so the restored file can be compared after the original is
        // deleted.
        byte[] jobBytes = Files.readAllBytes(new File(jobPicture).toPath());
        Customer ada = customer("Ada", adaPicture), bo = customer("Bo", null);
        // Each name given to the constructor becomes a measurement. The first gets a value, so the
        // restore can be checked field by field.
        Cloth job = new Cloth(new ArrayList<>(Arrays.asList("Chest", "Waist")));
        job.getMeasurements().get(0).setValue("40");
        job.setCustomerID(ada.getId());
        job.setAmountDue(100);
        job.setDueDate(new Date(1900000000000L));
        job.setImageUrls(new ArrayList<>(Arrays.asList(jobPicture)));
        job.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "clothes"));
        new Task("Buy buttons", new Date(1900000000000L)).saveToDatabase(app, DatabaseHelper.getDatabase(app, "tasks"));
        MarketList list = new MarketList();
        list.setTitle("Fabric");
        list.saveOrUpdate(app);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_backup);
        BackupActivity backup = open(shadowOf(home).getNextStartedActivity());
        // No backup is stored yet, so the first-backup view is shown.
        assertEquals(View.VISIBLE, backup.findViewById(R.id.viewFirstBackup).getVisibility());

        // The uploads stay queued after this call, so the progress dialog can be checked while the
        // backup runs.
        backUp(backup, R.id.btnFirstBackup, "Two customers");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Backing up images", shadowOf(progress).getTitle().toString());
        backup.onBackPressed();
        assertFalse("Back is ignored while the backup runs", backup.isFinishing());
        TestSupport.settle();
        // Once the queue has drained, the progress reads 100.0% and the dialog is closed.
        assertEquals("100.0% uploaded", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        // The single folder is named by a millisecond timestamp. The next assertion parses it and
        // formats it the way the screen shows the date.
        String folder = storageFolders()[0];
        assertEquals(View.VISIBLE, backup.findViewById(R.id.currentBackupView).getVisibility());
        // Locale.US fixes the day and month names, and the pattern has to match the screen's own
        // format.
        assertEquals(new SimpleDateFormat("EEEE, d MMMM yyyy 'at' hh:mm a", Locale.US).format(new Date(Long.parseLong(folder))),
                text(backup, R.id.tvBackupDate));
        assertEquals("Two customers", text(backup, R.id.tvBackupInfo));
        // The backup folder holds exactly the two pictures that were in the images folder.
        assertArrayEquals(new String[]{"cloth_2.jpg", "customer_1.jpg"}, sorted(new File(storage(), folder).list()));

        // the local data changes after the backup
        ada.setName("Ada Obi");
        ada.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "customers"));
        bo.delete(app);
        // The job's picture now exists only in the backup, so the restore has to download it.
        new File(jobPicture).delete();
        // later.jpg is not in the backup, and the images-folder check after the restore expects it
        // gone.
        image("later.jpg", 5);
        list.setTitle("Thread");
        list.saveOrUpdate(app);

        backup.findViewById(R.id.btnRestore).performClick();
        TestSupport.settle();
        assertEquals("Restore completed", ShadowToast.getTextOfLatestToast());
        ArrayList<Customer> customers = DatabaseHelper.getAllFromDatabase(app, "customers", Customer.class);
        // Bo comes back although he was deleted, and every customer has its backed-up name again.
        assertEquals(2, customers.size());
        for (Customer c : customers)
            assertEquals(c.getId().equals(ada.getId()) ? "Ada" : "Bo", c.getName());
        Cloth restored = DatabaseHelper.getAllFromDatabase(app, "clothes", Cloth.class).get(0);
        assertEquals(ada.getId(), restored.getCustomerID());
        assertEquals("40", restored.getMeasurements().get(0).getValue());
        assertEquals(1900000000000L, restored.getDueDate().getTime());
        assertEquals("Buy buttons", DatabaseHelper.getAllFromDatabase(app, "tasks", Task.class).get(0).getTask());
        assertEquals("Fabric", DatabaseHelper.getAllFromDatabase(app, "market_lists_db", MarketList.class).get(0).getTitle());
        assertArrayEquals(new String[]{"cloth_2.jpg", "customer_1.jpg"}, sorted(images.list()));
        // The restored file has the same bytes as before it was deleted.
        assertArrayEquals(jobBytes, Files.readAllBytes(new File(jobPicture).toPath()));
        // The temporary download folder is removed once the restore finishes.
        assertFalse(ImageUtils.getTempImagesFolder(app).exists());

        // a new backup replaces the old one, whose images folder goes
        backUp(backup, R.id.btnReBackup, "After restore");
        TestSupport.settle();
        assertEquals("After restore", text(backup, R.id.tvBackupInfo));
        // Only one folder remains, and its timestamp name differs from the first backup's.
        assertEquals(1, storageFolders().length);
        assertNotEquals(folder, storageFolders()[0]);
    }

    @Test
    public void errorViewsRetryAndLeaving() throws Exception {
        // A database file that is not JSON makes loading the backup state fail, which shows the
        // error view.
        File tree = new File(app.getFilesDir(), "firebase_database.json");
        Files.write(tree.toPath(), "not json".getBytes());
        BackupActivity backup = open(new Intent(app, BackupActivity.class));
        assertEquals(View.VISIBLE, backup.findViewById(R.id.viewError).getVisibility());
        assertEquals(app.getString(R.string.load_backup_failed), text(backup, R.id.tvError));
        // With the file gone, Retry loads an empty tree and the first-backup view appears.
        tree.delete();
        backup.findViewById(R.id.btnRetry).performClick();
        TestSupport.settle();
        assertEquals(View.GONE, backup.findViewById(R.id.viewError).getVisibility());
        assertEquals(View.VISIBLE, backup.findViewById(R.id.viewFirstBackup).getVisibility());

        // an image removed while its upload waits: the error view, then Retry uploads it
        String picture = image("a.jpg", 10);
        image("b.jpg", 10);
        backUp(backup, R.id.btnFirstBackup, "First");
        // The picture is deleted after the backup starts but before settle() runs its upload, so
        // that one upload fails.
        new File(picture).delete();
        TestSupport.settle();
        // The message counts only the failed images: one of two here.
        assertEquals("1 images did not back up. Tap Retry to attempt to upload them again.", text(backup, R.id.tvError));
        // a.jpg is recreated so Retry can upload it; the backup info then shows the backup
        // completed.
        image("a.jpg", 10);
        backup.findViewById(R.id.btnRetry).performClick();
        TestSupport.settle();
        assertEquals("First", text(backup, R.id.tvBackupInfo));
        String first = storageFolders()[0];

        // a backed-up image missing from Storage: nothing is replaced until Retry gets it
        File stored = new File(new File(storage(), first), "a.jpg");
        byte[] bytes = Files.readAllBytes(stored.toPath());
        // Storage loses a.jpg, and the device loses b.jpg while keeping its own a.jpg.
        stored.delete();
        new File(images, "b.jpg").delete();
        backup.findViewById(R.id.btnRestore).performClick();
        TestSupport.settle();
        assertEquals("1 images did not restore. Tap Retry to attempt to re-download them.", text(backup, R.id.tvError));
        // b.jpg is still absent although its stored copy exists, so nothing is moved into the
        // images folder while any download fails.
        assertArrayEquals(new String[]{"a.jpg"}, images.list());
        // Putting the stored file back lets Retry finish the restore.
        Files.write(stored.toPath(), bytes);
        backup.findViewById(R.id.btnRetry).performClick();
        TestSupport.settle();
        assertEquals("Restore completed", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"a.jpg", "b.jpg"}, sorted(images.list()));
        assertEquals(View.GONE, backup.findViewById(R.id.viewError).getVisibility());

        // a second backup that fails, then Back: its half-made folder goes, the first backup stays
        backUp(backup, R.id.btnReBackup, "Second");
        // Deleting b.jpg after confirming but before the transfers run makes this second backup
        // fail.
        new File(images, "b.jpg").delete();
        TestSupport.settle();
        assertEquals(View.VISIBLE, backup.findViewById(R.id.viewError).getVisibility());
        // The first backup's folder and the half-made second one both exist until Back is pressed.
        assertEquals(2, storageFolders().length);
        backup.onBackPressed();
        TestSupport.settle();
        assertArrayEquals(new String[]{first}, storageFolders());
        assertTrue(backup.isFinishing());
    }

    @Test
    public void leavingTheSignInClosesTheScreen() {
        // Built without open(), so the sign-in request is answered here with a cancel.
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        Intent signIn = shadowOf(backup).getNextStartedActivityForResult().intent;
        shadowOf(backup).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("You need to sign in to use backup", ShadowToast.getTextOfLatestToast());
        assertTrue(backup.isFinishing());
    }

    /** Builds the screen and signs in through the sign-in stand-in, as a first visit does. */
    private BackupActivity open(Intent intent) {
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        Intent signIn = shadowOf(backup).getNextStartedActivityForResult().intent;
        // The sign-in activity is built from the requested intent, and its own result code and
        // data are passed back.
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn).setup().get();
        shadowOf(backup).receiveResult(signIn, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        // Lets the screen finish loading the backup state after sign-in.
        TestSupport.settle();
        return backup;
    }

    /**
     * Clicks the given backup button, types the message into the dialog's first EditText and
     * presses OK.
     */
    private static void backUp(BackupActivity backup, int button, String message) {
        backup.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(message);
        // Runs any work posted by setText before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // only the OK message: the backup starts, its transfers wait in the queue
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * Saves a blank bitmap, width x 10 pixels, into the images folder and returns its path. The
     * width lets callers make files with different contents.
     */
    private String image(String name, int width) {
        String path = new File(images, name).getPath();
        ImageUtils.saveToAppStorage(path, Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888));
        return path;
    }

    /**
     * saveOrUpdate gives the customer its id, which the tests later compare against restored
     * records. The picture path may be null.
     */
    private Customer customer(String name, String picture) {
        Customer customer = new Customer();
        customer.setName(name);
        customer.setImageUrl(picture);
        customer.saveOrUpdate(app, DatabaseHelper.getDatabase(app, "customers"));
        return customer;
    }

    /**
     * Root of this user's stored backups in the local backend, holding one folder per backup.
     */
    private File storage() {
        return new File(app.getFilesDir(), "firebase_storage/Device Backup/local_user");
    }

    private String[] storageFolders() {
        return sorted(storage().list());
    }

    /**
     * Sorts in place and returns the same array. names must not be null, so the listed folder must
     * exist.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first EditText found depth-first, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
