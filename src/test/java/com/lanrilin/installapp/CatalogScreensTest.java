/*
 * Opens the home and category fragments in MainActivity and counts their RecyclerView rows against
 * the catalog sizes: 2 trending, 3 new, 3 top and 5 in all. It also taps headers and cards and
 * checks the screen that follows. It checks too that the package name and source table that
 * DetailFragment reads are stored in AppPrefs before navigation.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.fragment.DetailFragment;
import com.lanrilin.installapp.fragment.MainFragment;
import com.lanrilin.installapp.fragment.MoreFragment;
import com.lanrilin.installapp.fragment.NewReleaseFragment;
import com.lanrilin.installapp.fragment.TopFragment;
import com.lanrilin.installapp.fragment.TrandingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home rows and the category lists. */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {

    @Test
    public void homeRowsComeFromTheirTablesAndKeepTheirSizeWhenHomeOpensAgain() {
        MainActivity activity = Screens.main();
        // There are two passes, and the second shows a new MainFragment in the same activity. Any
        // row filled from state kept across fragments must therefore come out the same size rather
        // than grow.
        for (int visit = 0; visit < 2; visit++) {
            View home = Screens.current(activity).getView();
            assertEquals(2, Screens.count(home, R.id.RecyclerViewMain));
            assertEquals(3, Screens.count(home, R.id.RecyclerViewNew));
            assertEquals(3, Screens.count(home, R.id.RecyclerViewTop));
            assertEquals(2, Screens.count(home, R.id.RecyclerViewMoreApp));
            assertEquals(5, Screens.count(home, R.id.RecyclerViewMainAllApps));
            Screens.show(activity, new MainFragment());
        }
    }

    @Test
    public void moreHeadersOpenTheirCategoryAndACardOpensItsDetail() {
        MainActivity activity = Screens.main();
        // Each entry pairs a header id with the expected list size; the All Apps header lists all
        // five AppMaster rows.
        int[][] headers = {{R.id.RL_TextMore, 2}, {R.id.RL_TextMoreNew, 3}, {R.id.RL_TextMoreTop, 3}, {R.id.RL_TextMoreAllApp, 5}};
        for (int[] header : headers) {
            Screens.show(activity, new MainFragment()).getView().findViewById(header[0]).performClick();
            // Idling runs the fragment transaction that the click started.
            Screens.idle();
            Fragment more = Screens.current(activity);
            assertTrue(more instanceof MoreFragment);
            assertEquals(header[1], Screens.count(more.getView(), R.id.RecyclerViewNew));
        }

        View home = Screens.show(activity, new MainFragment()).getView();
        View card = Screens.row(home, R.id.RecyclerViewTop, 0);
        assertEquals("Get $1.75", Screens.text(card, R.id.txtAppInstallAmount));
        card.findViewById(R.id.LL_Main).performClick();
        Screens.idle();
        assertTrue(Screens.current(activity) instanceof DetailFragment);
        // The card click stores the package and table that DetailFragment then reads from
        // AppPrefs.
        assertEquals("org.example.notespad", new AppPrefs(activity).getInstallAppName());
        assertEquals("TopAppsMaster", new AppPrefs(activity).getTableName());
    }

    @Test
    public void eachCategoryListShowsItsTableAndATapOpensThatAppsDetail() {
        MainActivity activity = Screens.main();
        Fragment[] lists = {new TrandingFragment(), new NewReleaseFragment(), new TopFragment(), new MoreFragment()};
        Bundle all = new Bundle();
        // The TableName argument tells MoreFragment which table to read; "App" leads to AppMaster,
        // as tables[3] expects.
        all.putString("TableName", "App");
        lists[3].setArguments(all);
        String[] tables = {"TrendingMaster", "NewReleaseMaster", "TopAppsMaster", "AppMaster"};
        int[] sizes = {2, 3, 3, 5};
        for (int i = 0; i < lists.length; i++) {
            View root = Screens.show(activity, lists[i]).getView();
            assertEquals(sizes[i], Screens.count(root, R.id.RecyclerViewNew));
            // The second row is used so that the check cannot pass merely by always opening the
            // first app.
            View row = Screens.row(root, R.id.RecyclerViewNew, 1);
            String name = Screens.text(row, R.id.txtAppName);
            assertTrue(Screens.text(row, R.id.txtAmount).startsWith("Get $"));
            assertTrue(Screens.text(row, R.id.txtAppInstallAmount).length() > 0);
            row.findViewById(R.id.LL_Main).performClick();
            Screens.idle();
            DetailFragment detail = (DetailFragment) Screens.current(activity);
            // Each list records its own table, so the detail of an app listed in several tables
            // reads from the list it was opened from.
            assertEquals(tables[i], new AppPrefs(activity).getTableName());
            assertEquals(name, Screens.text(detail.getView(), R.id.txtAppName));
        }
    }
}
