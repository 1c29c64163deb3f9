package com.zenveza;

import android.widget.GridView;
import android.widget.TextView;

import com.zenveza.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does: the stand-in API server from stubs/, then MainActivity under
 * Robolectric; prints the parks that the home grid shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.startServer();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.homeGridView);
        Screens.idleUntil(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = Screens.row(grid, i).findViewById(R.id.tvParkName);
            System.out.println("Park: " + name.getText());
        }
    }
}
