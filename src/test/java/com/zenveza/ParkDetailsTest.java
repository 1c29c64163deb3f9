/*
 * Robolectric tests of the park screen's tabbed list and of the filter screen it opens. openPark
 * sets up park 1 before each test and waits for its first list, which shows shops. Filter replies
 * reach the park screen as a JSON string under the data extra, either built by hand in
 * filterResult or taken from a real FilterScreenActivity result. The fixed Screens.idleFor waits
 * give any late reply time to arrive before the list is checked again.
 */
package com.zenveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenveza.activity.DetailsScreenActivity1;
import com.zenveza.activity.DetailsScreenActivity2;
import com.zenveza.activity.FilterScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ParkDetailsTest {

    /**
     * Kept so tests can pause and resume the same park screen.
     */
    private ActivityController<DetailsScreenActivity1> controller;
    private DetailsScreenActivity1 activity;
    private ListView list;

    @Before
    public void openPark() throws Exception {
        Screens.startServer();
        Intent intent = new Intent().putExtra("id", "1").putExtra("name", "Coaster Kingdom").putExtra("address", "1 Kingdom Way");
        controller = Robolectric.buildActivity(DetailsScreenActivity1.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.lstDetails);
        Screens.idleUntil(() -> list.getAdapter() != null);
    }

    @Test
    public void tabsListShopsRidesAndDining() throws Exception {
        // A non-zero height shows the list was laid out inside the screen, not only filled.
        assertTrue(list.getHeight() > 0);
        assertEquals(Arrays.asList("Trading Post", "Star Store", "Candy Barn"), Screens.names(list));
        activity.findViewById(R.id.tvRides).performClick();
        Screens.idleUntil(() -> Screens.names(list).contains("Thunder Mine"));
        assertEquals(Arrays.asList("Thunder Mine", "Rocket Loop", "Log Flume"), Screens.names(list));
        activity.findViewById(R.id.tvDining).performClick();
        Screens.idleUntil(() -> Screens.names(list).contains("Moon Cafe"));
        assertEquals(Arrays.asList("Chuckwagon Grill", "Moon Cafe"), Screens.names(list));
        // After pause and resume the dining rows must still be shown, so resuming does not reload
        // the first tab.
        controller.pause().resume();
        Screens.idleFor(1500);
        assertEquals(Arrays.asList("Chuckwagon Grill", "Moon Cafe"), Screens.names(list));
    }

    /** Opens the filter screen from the park screen and hands back the filter's reply. */
    private static void filterResult(DetailsScreenActivity1 park, String reply) {
        park.findViewById(R.id.imgFilterButton).performClick();
        Intent filterIntent = shadowOf(park).getNextStartedActivityForResult().intent;
        // Delivers the reply as the data extra of an OK result, skipping the filter screen itself.
        shadowOf(park).receiveResult(filterIntent, Activity.RESULT_OK, new Intent().putExtra("data", reply));
    }

    @Test
    public void searchAndFilterBeforeAListLoadsAndEmptyRepliesLeaveNoOldItems() throws Exception {
        // Requests are refused so no list has loaded when the search and the filter reply arrive.
        Screens.refuseRequests();
        DetailsScreenActivity1 park = Robolectric.buildActivity(DetailsScreenActivity1.class,
                new Intent().putExtra("id", "3").putExtra("name", "Dino Valley")).setup().get();
        ListView parkList = park.findViewById(R.id.lstDetails);
        ((EditText) park.findViewById(R.id.edtSearchView)).setText("fossil");
        // A reply with a message and no data array leaves an empty list rather than none.
        filterResult(park, "{\"status\":\"1\",\"message\":\"No items found\"}");
        assertEquals(0, parkList.getAdapter().getCount());
        // Waits with requests still refused, then starts the server so the following taps can
        // load.
        Screens.idleFor(500);
        Screens.startServer();

        park.findViewById(R.id.tvShop).performClick();
        Screens.idleUntil(() -> Screens.names(parkList).contains("Fossil Shop"));
        // An empty data array also clears the shops shown a moment before.
        filterResult(park, "{\"status\":\"1\",\"data\":[]}");
        assertEquals(0, parkList.getAdapter().getCount());
        park.findViewById(R.id.tvRides).performClick();
        Screens.idleUntil(() -> Screens.names(parkList).contains("Eruption"));
        park.findViewById(R.id.tvDining).performClick();
        // The dining tab ends empty, so no rides from the previous tab are left in the adapter.
        Screens.idleUntil(() -> Screens.names(parkList).isEmpty());
    }

    @Test
    public void searchNarrowsTheListAndATapOpensTheItem() {
        EditText search = activity.findViewById(R.id.edtSearchView);
        search.setText("STAR");
        // Upper-case STAR matches Star Store, so the search ignores case; an empty search brings
        // back all three shops.
        assertEquals(Arrays.asList("Star Store"), Screens.names(list));
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());

        search.setText("candy");
        Screens.row(list, 0).findViewById(R.id.detailsListRow).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsScreenActivity2.class.getName(), opened.getComponent().getClassName());
        // The row passes the shop's id under shopsid along with its description and wait time.
        assertEquals("203", opened.getStringExtra("shopsid"));
        assertEquals("Sweets and fudge", opened.getStringExtra("desc"));
        assertEquals("40", opened.getStringExtra("wait_time"));
    }

    @Test
    public void filterResultsStayOnTheParkScreen() throws Exception {
        activity.findViewById(R.id.imgFilterButton).performClick();
        Intent filterIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pausing the park screen while the filter screen runs matches a real launch, and the
        // result is delivered before resume.
        controller.pause();
        FilterScreenActivity filter = Robolectric.buildActivity(FilterScreenActivity.class, filterIntent).setup().get();
        ListView subParks = filter.findViewById(R.id.lstForSubPark);
        Screens.idleUntil(() -> subParks.getAdapter() != null);

        // Taps htol, then tvAlphabets, then the first sub-park; filterAsksForEveryChoiceFirst
        // shows the sub-park is refused without a keyword.
        filter.findViewById(R.id.htol).performClick();
        filter.findViewById(R.id.tvAlphabets).performClick();
        Screens.row(subParks, 0).findViewById(R.id.detailsListRow).performClick();
        filter.findViewById(R.id.done_button).performClick();
        Screens.idleUntil(filter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        shadowOf(activity).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.resume();
        Screens.idleFor(1500);
        // The filtered list mixes items from the shop, ride and dining lists and is unchanged
        // after the wait, so resume does not reload a tab over it.
        assertEquals(Arrays.asList("Candy Barn", "Thunder Mine", "Chuckwagon Grill", "Log Flume", "Trading Post"), Screens.names(list));
    }

    @Test
    public void filterAsksForEveryChoiceFirst() throws Exception {
        FilterScreenActivity filter = Robolectric.buildActivity(FilterScreenActivity.class,
                new Intent().putExtra("parkId", "1")).setup().get();
        ListView subParks = filter.findViewById(R.id.lstForSubPark);
        Screens.idleUntil(() -> subParks.getAdapter() != null);
        // Tapping a sub-park before any keyword is chosen is refused with a toast.
        Screens.row(subParks, 1).findViewById(R.id.detailsListRow).performClick();
        assertEquals("Please select keyword", ShadowToast.getTextOfLatestToast());
        filter.findViewById(R.id.ltoh).performClick();
        filter.findViewById(R.id.done_button).performClick();
        // Choosing ltoh alone is still not enough; done repeats the toast and leaves the screen
        // open.
        assertEquals("Please select keyword", ShadowToast.getTextOfLatestToast());
        assertEquals(false, filter.isFinishing());
    }
}
