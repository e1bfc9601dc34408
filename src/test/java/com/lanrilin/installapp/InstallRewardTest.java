/*
 * Robolectric tests that follow an install from a store page through to the reward. Each test
 * builds MainActivity with Screens.main and shows a fragment in its container. The install helper
 * presses Install and checks the market intent it started. packageAdded then fakes the system's
 * package-added broadcast and drains the main looper. The tests then read the balance in AppPrefs,
 * the Earns menu title, the Installed label and the DatabaseAdapter install flag. The tests expect
 * each to start with a balance of "0.0", and they would fail if it began elsewhere.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.fragment.AppOfTheDayFragment;
import com.lanrilin.installapp.fragment.DetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Installing from a store page earns the install amount. */
@RunWith(RobolectricTestRunner.class)
public class InstallRewardTest {

    private static String text(Fragment fragment, int id) {
        return Screens.text(fragment.getView(), id);
    }

    private static void packageAdded(MainActivity activity, String packageName) {
        // The data Uri has the "package" scheme with the package name after it, as in the system's
        // broadcast. Idle then runs whatever the broadcast queued on the main looper, so the
        // caller's asserts see the receiver's effects.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        Screens.idle();
    }

    /** Presses Install and checks that the store page of that package was opened. */
    private static void install(MainActivity activity, Fragment fragment, String packageName) {
        fragment.getView().findViewById(R.id.CardInstallNow).performClick();
        // getNextStartedActivity pops the oldest recorded intent, so each call uses up one start.
        // If nothing was started it returns null and the next line throws.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + packageName, store.getDataString());
    }

    @Test
    public void detailInstallAddsTheInstallAmountOnceThatPackageIsAdded() {
        MainActivity activity = Screens.main();
        AppPrefs prefs = new AppPrefs(activity);
        // The package and table go into prefs before the fragment is shown, because the card's
        // text below is drawn from them when the view is built.
        prefs.setInstallAppName("org.example.stepcounter");
        prefs.setTableName("TrendingMaster");
        DetailFragment detail = Screens.show(activity, new DetailFragment());
        assertEquals("Step Counter", text(detail, R.id.txtAppName));
        // The headline 2.5 equals the 2.0 install amount plus the 0.5 daily amount shown on the
        // next two lines.
        assertEquals("Get $2.5", text(detail, R.id.txtAmount));
        assertEquals("Install App and earn $2.0", text(detail, R.id.txtAppInstallAmount));
        assertEquals("Keep this app in your mobile and earn daily $0.5", text(detail, R.id.txtDailyAmount));

        install(activity, detail, "org.example.stepcounter");
        // Adding an unrelated package must leave the balance at 0.0, so the reward goes only to
        // the package whose store page was opened.
        packageAdded(activity, "org.example.wordpuzzle");
        assertEquals("0.0", prefs.getAmount());
        packageAdded(activity, "org.example.stepcounter");
        // Only the install amount, 2.0, is credited, not the 2.5 headline. The static Earns item
        // shows the same value as "$ " followed by the amount.
        assertEquals("2.0", prefs.getAmount());
        assertEquals("$ 2.0", MainActivity.action_Earns.getTitle().toString());
        assertEquals("Installed", text(detail, R.id.txtInstall));
        assertEquals(1, new DatabaseAdapter(activity).getInstallOrNot("org.example.stepcounter"));

        // A brand-new fragment still shows Installed with the card disabled, so that state comes
        // from storage and not from the first fragment's views.
        DetailFragment again = Screens.show(activity, new DetailFragment());
        assertEquals("Installed", text(again, R.id.txtInstall));
        assertFalse(again.getView().findViewById(R.id.CardInstallNow).isEnabled());
    }

    @Test
    public void appOfTheDayIsKeptForTheDayAndEarnsItsInstallAmount() {
        MainActivity activity = Screens.main();
        AppPrefs prefs = new AppPrefs(activity);
        AppOfTheDayFragment first = Screens.show(activity, new AppOfTheDayFragment());
        // The first show stores the day's pick in prefs; an empty string would mean no pick was
        // made.
        String pick = prefs.getAppOfTheDayPackage();
        String name = text(first, R.id.txtAppName);
        assertNotEquals("", pick);
        assertEquals(2, Screens.count(first.getView(), R.id.RecyclerViewMain));
        assertEquals(3, Screens.count(first.getView(), R.id.RecyclerViewMain1));
        // Five more shows must keep the stored package and its name, so the pick is not drawn
        // again on every view.
        for (int i = 0; i < 5; i++) {
            AppOfTheDayFragment again = Screens.show(activity, new AppOfTheDayFragment());
            assertEquals(pick, prefs.getAppOfTheDayPackage());
            assertEquals(name, text(again, R.id.txtAppName));
        }

        // The expected reward is read from the database row of the pick before installing. The
        // floats are compared within 0.001, so "2.0" and "2" match.
        String installAmount = new DatabaseAdapter(activity).getAllAppOfTheDayByPackage(pick).get(0).getInstallAmount();
        AppOfTheDayFragment today = Screens.show(activity, new AppOfTheDayFragment());
        install(activity, today, pick);
        packageAdded(activity, pick);
        assertEquals(Float.parseFloat(installAmount), Float.parseFloat(prefs.getAmount()), 0.001f);
        assertEquals("Installed", text(today, R.id.txtInstall));
        assertEquals(1, new DatabaseAdapter(activity).getInstallOrNot(pick));
    }

    @Test
    public void appOfTheDaySaysInstalledOnlyForTheDaysOwnApp() {
        MainActivity activity = Screens.main();
        AppPrefs prefs = new AppPrefs(activity);
        Screens.show(activity, new AppOfTheDayFragment());
        String pick = prefs.getAppOfTheDayPackage();
        // This always yields a package different from the pick: notespad unless the pick is
        // notespad itself, in which case budgetbook.
        String other = pick.equals("org.example.notespad") ? "org.example.budgetbook" : "org.example.notespad";
        // This writes an install row for the other package straight into the app's database,
        // bypassing the install flow.
        activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null)
                .execSQL("INSERT INTO AppOfTheDayInstallMaster(PackageName, InstallDate, DailyAmount) VALUES (?,?,?)",
                        new Object[]{other, "01-12-2026", "0.1"});
        prefs.setInstallAppName(other);
        // Pointing installAppName at the other package alone still shows Install Now. Once that
        // package is also the day's pick, the label turns to Installed, so the label follows the
        // day's own package.
        assertEquals("Install Now", text(Screens.show(activity, new AppOfTheDayFragment()), R.id.txtInstall));
        prefs.setAppOfTheDayPackage(other);
        assertEquals("Installed", text(Screens.show(activity, new AppOfTheDayFragment()), R.id.txtInstall));
    }
}
