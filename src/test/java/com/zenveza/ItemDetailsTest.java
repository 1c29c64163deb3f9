/*
 * Robolectric tests of the item screen and of the lists that show its reports: the wait-time label
 * and three-light display, reporting a wait time or a closure and then seeing it in the park's
 * list, and adding, opening and removing a favourite. Item screens are built from an intent whose
 * extras name the item, with the id also stored under ridesid or shopsid to mark its kind. Park
 * lists are reached by opening the park screen, switching tab and waiting for an expected name.
 */
package com.zenveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.activity.DetailsScreenActivity1;
import com.zenveza.activity.DetailsScreenActivity2;
import com.zenveza.activity.FavouriteActivity;
import com.zenveza.database.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailsTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
    }

    private static int lit(DetailsScreenActivity2 activity, int id) {
        // Returns the drawable resource the light's image was created from, so tests compare
        // resource ids rather than bitmaps.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static DetailsScreenActivity2 item(String kind, String id, String waitTime) {
        // The kind key, such as ridesid, carries the same id, and wait_time is passed as text.
        Intent intent = new Intent().putExtra("id", id).putExtra("name", "Item " + id).putExtra("desc", "")
                .putExtra(kind, id).putExtra("wait_time", waitTime);
        return Robolectric.buildActivity(DetailsScreenActivity2.class, intent).setup().get();
    }

    /** The park screen for the park, on the given tab, once its list has loaded. */
    private static ListView parkList(String parkId, int tab, String shownName) throws Exception {
        DetailsScreenActivity1 park = Robolectric.buildActivity(DetailsScreenActivity1.class,
                new Intent().putExtra("id", parkId).putExtra("name", "Park")).setup().get();
        ListView list = park.findViewById(R.id.lstDetails);
        // Waits for the first list, then for the tapped tab's rows, since those arrive later than
        // the click.
        Screens.idleUntil(() -> list.getAdapter() != null);
        park.findViewById(tab).performClick();
        Screens.idleUntil(() -> Screens.names(list).contains(shownName));
        return list;
    }

    @Test
    public void waitTimeShowsItsLabelAndLight() {
        DetailsScreenActivity2 green = item("ridesid", "101", "15");
        assertEquals("15 Minutes", ((TextView) green.findViewById(R.id.tvTime)).getText().toString());
        // At 15 minutes only green is lit; the other lights show their inactive drawables.
        assertEquals(R.drawable.round_green_big, lit(green, R.id.greenImage));
        assertEquals(R.drawable.round_yellow_big_inactive, lit(green, R.id.yellowImage));

        DetailsScreenActivity2 yellow = item("ridesid", "101", "45");
        // 45 is still yellow while 46 turns red, so the yellow band ends at 45.
        assertEquals(R.drawable.round_yellow_big, lit(yellow, R.id.yellowImage));
        assertEquals(R.drawable.round_red_big_inactive, lit(yellow, R.id.redImage));

        DetailsScreenActivity2 red = item("ridesid", "101", "46");
        assertEquals(R.drawable.round_red_big, lit(red, R.id.redImage));
        assertEquals(R.drawable.round_green_big_inactive, lit(red, R.id.greenImage));

        DetailsScreenActivity2 unknown = item("ridesid", "101", "0");
        // A wait of 0 hides the label while keeping its space.
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.tvTime).getVisibility());
    }

    @Test
    public void reportedWaitTimeReachesTheNextList() throws Exception {
        DetailsScreenActivity2 activity = item("ridesid", "111", "35");
        activity.findViewById(R.id.btnSetTime).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        ListView times = timer.findViewById(R.id.lstTimer);
        // Picks the tenth entry of the timer list, which the done button turns into 50 minutes and
        // a red light.
        times.performItemClick(null, 9, 9);
        timer.findViewById(R.id.imgDone).performClick();
        assertEquals("50 Minutes", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(R.drawable.round_red_big, lit(activity, R.id.redImage));

        activity.findViewById(R.id.btnSubmitTime).performClick();
        // Submitting sends the chosen time; the confirmation arrives later, so the test waits.
        Screens.idleUntil(() -> "Wait time updated to 50 minutes".equals(ShadowToast.getTextOfLatestToast()));

        ListView rides = parkList("2", R.id.tvRides, "Black Hole");
        // Opening park 2's rides afterwards shows the reported time on that ride's row, so the
        // report reaches the data behind the list.
        View row = Screens.row(rides, Screens.names(rides).indexOf("Black Hole"));
        assertEquals("50 minute Wait", ((TextView) row.findViewById(R.id.tvSubWaitTime)).getText().toString());
    }

    @Test
    public void temporarilyClosedReachesTheNextList() throws Exception {
        DetailsScreenActivity2 activity = item("shopsid", "221", "10");
        activity.findViewById(R.id.btnTempClosed).performClick();
        // The toast names the shop by its stored name, not the Item 221 passed in, and arrives
        // later, so the test waits.
        Screens.idleUntil(() -> "Fossil Shop is reported temporarily closed".equals(ShadowToast.getTextOfLatestToast()));

        ListView shops = parkList("3", R.id.tvShop, "Fossil Shop");
        // Park 3's shop list then marks the first row as temporarily closed.
        assertEquals(View.VISIBLE, Screens.row(shops, 0).findViewById(R.id.tvTempClose).getVisibility());
    }

    @Test
    public void favouriteIsListedOpenedAndRemoved() throws Exception {
        ListView rides = parkList("3", R.id.tvRides, "Eruption");
        // Taps Eruption, the first ride, and reuses the started intent so the item screen gets the
        // same extras.
        Screens.row(rides, 0).findViewById(R.id.detailsListRow).performClick();
        Intent itemIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DetailsScreenActivity2 item = Robolectric.buildActivity(DetailsScreenActivity2.class, itemIntent).setup().get();
        item.findViewById(R.id.imgFav).performClick();
        assertEquals("Item is added in favorite list", ShadowToast.getTextOfLatestToast());
        DetailsScreenActivity2 again = Robolectric.buildActivity(DetailsScreenActivity2.class, itemIntent).setup().get();
        // Reopening the same item finds it already a favourite and disables the button.
        assertFalse(again.findViewById(R.id.imgFav).isEnabled());

        ActivityController<FavouriteActivity> controller = Robolectric.buildActivity(FavouriteActivity.class).setup();
        FavouriteActivity favourites = controller.get();
        ListView list = favourites.findViewById(R.id.lstDetails);
        // FavouriteActivity shows no list until a tab is chosen.
        assertNull(list.getAdapter());
        favourites.findViewById(R.id.tvRides).performClick();
        View row = Screens.row(list, 0);
        assertEquals("Eruption", ((TextView) row.findViewById(R.id.tvSubParkName)).getText().toString());

        row.findViewById(R.id.detailsListRow).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(DetailsScreenActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals("121", opened.getStringExtra("ridesid"));
        // The favourite keeps the item's id, wait time and description, so opening it from the
        // list passes them on.
        assertEquals("50", opened.getStringExtra("wait_time"));
        assertEquals("Drop from the crater, then climb again", opened.getStringExtra("desc"));
        // After pause and resume the rides tab is still the selected one, white against the grey
        // of the shop tab.
        controller.pause().resume();
        assertEquals(Color.WHITE, ((TextView) favourites.findViewById(R.id.tvRides)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) favourites.findViewById(R.id.tvShop)).getCurrentTextColor());

        // A long press removes the favourite; the list empties and the database then returns null
        // for rides, not an empty result.
        row.findViewById(R.id.detailsListRow).performLongClick();
        assertEquals("Item has been removed from List.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertNull(new DBHelper(favourites).getFavoriteDetails("RIDES"));
    }
}
