/*
 * Robolectric tests of the home screen: the park grid loaded from the server, its search field,
 * and the toolbar entries that change with the stored sign-in flag.
 */
package com.zenveza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenveza.activity.DetailsScreenActivity1;
import com.zenveza.activity.FavouriteActivity;
import com.zenveza.activity.MainActivity;
import com.zenveza.activity.SigninActivity;
import com.zenveza.activity.SignupActivity2;
import com.zenveza.activity.UpdateProfile;
import com.zenveza.utils.MethodUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
    }

    @Test
    public void gridShowsParksNarrowsBySearchAndOpensAPark() throws Exception {
        // Typing while requests are refused runs the search before any parks have arrived; the
        // test only needs that not to throw.
        Screens.refuseRequests();
        ((EditText) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.edtSearchView)).setText("B");
        Screens.startServer();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.homeGridView);
        Screens.idleUntil(() -> grid.getAdapter() != null);
        // Three parks come back, with Coaster Kingdom listed first.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Coaster Kingdom", ((TextView) Screens.row(grid, 0).findViewById(R.id.tvParkName)).getText().toString());

        ((EditText) activity.findViewById(R.id.edtSearchView)).setText("BAY");
        assertEquals(1, grid.getAdapter().getCount());
        View cell = Screens.row(grid, 0);
        assertEquals("Splash Bay", ((TextView) cell.findViewById(R.id.tvParkName)).getText().toString());

        cell.findViewById(R.id.rlForGroupCell).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsScreenActivity1.class.getName(), opened.getComponent().getClassName());
        // The tapped park's id and name travel as extras to the park screen.
        assertEquals("2", opened.getStringExtra("id"));
        assertEquals("Splash Bay", opened.getStringExtra("name"));
    }

    @Test
    public void toolbarOffersAccountScreensBySignInState() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no stored flag the profile entry is hidden, and sign-in, sign-up and favourites
        // each open their own screen.
        assertEquals(View.GONE, activity.findViewById(R.id.tvProfile).getVisibility());
        activity.findViewById(R.id.tvSignIn).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvSignUp).performClick();
        assertEquals(SignupActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvFavourite).performClick();
        assertEquals(FavouriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MethodUtils.setBooleanPreferences(RuntimeEnvironment.getApplication(), "is_sign_in", true);
        // A new activity is set up after the flag is stored, because onResume reads it; sign-in
        // stays visible, sign-up hides and the profile entry opens UpdateProfile.
        MainActivity signedIn = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.tvSignIn).getVisibility());
        assertEquals(View.GONE, signedIn.findViewById(R.id.tvSignUp).getVisibility());
        signedIn.findViewById(R.id.tvProfile).performClick();
        assertEquals(UpdateProfile.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }
}
