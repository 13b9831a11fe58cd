/*
 * The backend binds port 0 and its chosen port is passed to the app through the tailorpro.api.url
 * system property. The loop then builds each activity the previous one started, settling the
 * looper after each, so the last one built is what gets printed and saved. print and save both
 * walk a decor view: print lists visible text depth first, and save measures and lays the view out
 * at its current size before drawing it to a PNG. The latest dialog and toast are reported only
 * when present.
 */
package com.brirato.tailorpro2015;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's run command, not a test: {@code mvn -B test -Dtest=RunApp [-Dactivity=HomeActivity]}.
 * Starts the backend stand-in on loopback, then the app as Android does (the manifest's Application,
 * then the launcher activity or the named one, following the activities it starts), lets the main
 * looper settle, prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, read back from the bound address.
        int port = BackendServer.start(0).getAddress().getPort();
        System.setProperty("tailorpro.api.url", "http://127.0.0.1:" + port + "/");

        String name = System.getProperty("activity");
        Intent intent;
        if (name == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // A bare name such as HomeActivity becomes
            // com.brirato.tailorpro2015.activities.HomeActivity; a name with a dot is taken as a
            // full class name.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.contains(".") ? name : App.class.getPackage().getName() + ".activities." + name);
        }
        Activity activity = null;
        // Stops when the last activity started nothing or started an intent without an explicit
        // component.
        while (intent != null && intent.getComponent() != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle();
            // Takes and removes the next intent the activity started, or null if none.
            intent = shadowOf(activity).getNextStartedActivity();
        }

        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        save(activity.getWindow().getDecorView(), "screen.png");
        // Only the most recent dialog is checked, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView(), "  ");
            save(dialog.getWindow().getDecorView(), "dialog.png");
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the app has been idle for a second (network replies included). */
    private static void settle() throws InterruptedException {
        // Twenty quiet turns of 50 ms make about a second; any turn with queued work resets the
        // count.
        for (int idle = 0; idle < 20; idle++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) idle = 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }

    private static void save(View view, String file) throws Exception {
        // Measuring with EXACTLY at the current size, then laying out at the origin, makes the
        // drawing match the on-screen size.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // target is resolved against the JVM's working directory.
        File out = new File("target", file);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   (saved " + out + ")");
    }
}
