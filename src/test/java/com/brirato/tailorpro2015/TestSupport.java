package com.brirato.tailorpro2015;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import backend.BackendServer;

/** What the tests share: the backend stand-in on loopback, a settled main looper, a stored licence. */
public final class TestSupport {
    private static String apiUrl;

    private TestSupport() {
    }

    /** Points the app at the backend stand-in (started once per test JVM). */
    public static synchronized void startBackend() throws IOException {
        if (apiUrl == null)
            apiUrl = "http://127.0.0.1:" + BackendServer.start(0).getAddress().getPort() + "/";
        System.setProperty("tailorpro.api.url", apiUrl);
    }

    /** Runs the main looper until no request runs and nothing has reached it for half a second. */
    public static void settle() {
        settle(null);
    }

    /**
     * As settle(), moving the clock by frame on each turn when frame is given: with the
     * choreographer paused, a spinner's frames run only when the clock moves.
     */
    public static void settle(Duration frame) {
        try {
            for (int quiet = 0; quiet < 10; quiet++) {
                if (!shadowOf(Looper.getMainLooper()).isIdle() || requestRunning()) quiet = 0;
                if (frame == null) shadowOf(Looper.getMainLooper()).idle();
                else shadowOf(Looper.getMainLooper()).idleFor(frame);
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The EasyNet replacement runs each request on a thread of its own, named "EasyNet-<id>". */
    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("EasyNet-")) return true;
        return false;
    }

    /** Stores a licence as SplashActivity does after a successful fetch (type null: none bought). */
    public static void storeLicence(String email, String type, long expiry) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Constants.LICENSE_KEY, 0).edit()
                .putString(Constants.USER_ID, "user-1")
                .putString(Constants.USER_EMAIL, email)
                .putString(Constants.LICENSE_TYPE, type)
                .putLong(Constants.EXPIRY_DATE, expiry)
                .putLong(Constants.LAST_LAUNCHED, System.currentTimeMillis())
                .apply();
        App.setUserID("user-1");
        App.updateLicenseExpiry(expiry, type);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A RecyclerView's row at position, after a layout pass. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(3000, EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.getLayoutManager().findViewByPosition(position);
    }
}
