/*
 * Robolectric tests of MainActivity's shell. They walk every drawer item and check the fragment
 * left in MainContainer. They check that Back closes an open drawer before it finishes the
 * activity. They check the options menu's balance title, its Checkout and Profile entries, and
 * logout. After each action the tests drain the main looper with Screens.idle, because fragment
 * transactions run from it.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.activities.RegisterActivity;
import com.lanrilin.installapp.fragment.AppOfTheDayFragment;
import com.lanrilin.installapp.fragment.CheckOutFragment;
import com.lanrilin.installapp.fragment.MainFragment;
import com.lanrilin.installapp.fragment.MyAcountFragment;
import com.lanrilin.installapp.fragment.NewReleaseFragment;
import com.lanrilin.installapp.fragment.ProfileFragment;
import com.lanrilin.installapp.fragment.TopFragment;
import com.lanrilin.installapp.fragment.TrandingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main shell. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawerFirst() {
        MainActivity activity = Screens.main();
        assertTrue(Screens.current(activity) instanceof MainFragment);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each row pairs a drawer item id with the fragment class expected afterwards. Home comes
        // last, so the Back checks below start from MainFragment.
        Object[][] items = {{R.id.nav_appoftheday, AppOfTheDayFragment.class}, {R.id.nav_Trending, TrandingFragment.class},
                {R.id.nav_newRelease, NewReleaseFragment.class}, {R.id.nav_TopApp, TopFragment.class},
                {R.id.nav_myacount, MyAcountFragment.class}, {R.id.nav_Profile, ProfileFragment.class},
                {R.id.nav_Checkout, CheckOutFragment.class}, {R.id.nav_home, MainFragment.class}};
        for (Object[] item : items) {
            // performIdentifierAction with flags 0 acts as a tap on the item, and idle lets the
            // resulting transaction run before current() reads the container.
            drawer.performIdentifierAction((Integer) item[0], 0);
            Screens.idle();
            assertEquals(item[1], Screens.current(activity).getClass());
        }

        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is already open when Back is
        // pressed.
        layout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse("an open drawer takes Back first", activity.isFinishing());
        layout.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The test expects this even after the eight drawer switches above, so those switches
        // leave no screen for Back to return to.
        assertTrue("Back on home finishes", activity.isFinishing());
    }

    @Test
    public void optionsMenuShowsTheSeededBalanceAndOpensCheckoutAndProfile() {
        MainActivity activity = Screens.main();
        assertEquals("0.0", new AppPrefs(activity).getAmount());
        // The title is "$ " followed by the stored amount, here the seeded "0.0".
        assertEquals("$ 0.0", MainActivity.action_Earns.getTitle().toString());
        // clickMenuItem sends the item through the activity's options-menu handling, as a tap
        // would.
        shadowOf(activity).clickMenuItem(R.id.action_Earns);
        Screens.idle();
        assertTrue(Screens.current(activity) instanceof CheckOutFragment);
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        Screens.idle();
        assertTrue(Screens.current(activity) instanceof ProfileFragment);
        // Back from Profile returns to Checkout, so switching screens from the options menu can be
        // undone with Back.
        activity.onBackPressed();
        Screens.idle();
        assertTrue(Screens.current(activity) instanceof CheckOutFragment);
    }

    @Test
    public void logoutBlanksEmailAndPhoneAndOpensRegister() {
        MainActivity activity = Screens.main();
        AppPrefs prefs = new AppPrefs(activity);
        prefs.setEmail("jane@example.com");
        prefs.setPhoneNo("5551234");
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Logout, 0);
        assertEquals("", prefs.getEmail());
        assertEquals("", prefs.getPhoneNo());
        // The amount was "0.0" before logout too, so this check alone cannot tell a kept balance
        // from a reset one.
        assertEquals("0.0", prefs.getAmount());
        // Logout must start RegisterActivity and finish MainActivity.
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
