package com.zenveza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.zenveza.stub.ApiServer;

import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in API server, and waiting for replies posted to the main looper. */
public final class Screens {

    private Screens() {
    }

    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
