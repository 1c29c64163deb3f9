package com.zenveza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenveza.stub.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in API server, and waiting for replies posted to the main looper. */
public final class Screens {

    private Screens() {
    }

    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** Points the app's requests at a port where nothing listens, so they fail until startServer() runs again. */
    public static void refuseRequests() {
        System.setProperty("https.proxyPort", "1");
    }

    /** Idles the main looper for the given time, so that any reply on its way is shown. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Idles the main looper until the condition holds, for ten seconds at most; the clock moves on
     * as it waits, so that delayed messages (Picasso's batches) are delivered.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the screen did not show the reply in time");
            }
            Thread.sleep(20);
        }
    }

    /** The row view that a list or grid shows at the position, laid out as on screen. */
    public static View row(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The names that a list of items shows, top to bottom. */
    public static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tvSubParkName)).getText().toString());
        }
        return names;
    }
}
