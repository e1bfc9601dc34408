/*
 * Drives MyAcountFragment and ProfileFragment inside a MainActivity obtained from the shared
 * Screens helper. The account test starts with no installs, writes install rows straight into the
 * app's database file, then opens a fresh fragment to read them and checks the amounts each row
 * derives from its install date and daily rate. The profile test seeds AppPrefs and checks what
 * the screen shows. It then uses the update dialog to check that invalid input is refused without
 * saving, and that valid input is saved and shown at once.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.fragment.MyAcountFragment;
import com.lanrilin.installapp.fragment.ProfileFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My Account and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void myAccountShowsNoDataThenEachInstallWithItsAccruedDailyAmount() {
        MainActivity activity = Screens.main();
        // A fresh database has no install rows, so the empty placeholder must be visible.
        View empty = Screens.show(activity, new MyAcountFragment()).getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.LL_NoDataFound).getVisibility());

        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        // Dates are stored as day-month-year text. This one lies three days back, so the account
        // counts three whole days of earnings.
        String threeDaysAgo = day.format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        String today = day.format(Calendar.getInstance().getTime());
        String insert = "INSERT INTO AppOfTheDayInstallMaster(PackageName, InstallDate, DailyAmount) VALUES (?,?,?)";
        // The rows go in through a raw handle, and LastEarnDate is left null.
        activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null).execSQL(insert, new Object[]{"org.example.notespad", threeDaysAgo, "0.25"});
        activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null).execSQL(insert, new Object[]{"org.example.budgetbook", today, "0.2"});

        // A new fragment instance is needed so that the list is read from the database again.
        View list = Screens.show(activity, new MyAcountFragment()).getView();
        assertEquals(View.GONE, list.findViewById(R.id.LL_NoDataFound).getVisibility());
        View old = Screens.row(list, R.id.RecyclerViewMain, 0);
        assertEquals("Notes Pad", Screens.text(old, R.id.txtAppName));
        // $1.5 is the catalog install amount and three days at 0.25 give $0.75, so the card offers
        // their sum: 1.5 + 0.75 = $2.25.
        assertEquals("$1.5", Screens.text(old, R.id.txtAppInstallAmount));
        assertEquals("$0.75", Screens.text(old, R.id.txtAppTotalDayAmount));
        assertEquals("Get $2.25", Screens.text(old, R.id.txtAmount));
        View fresh = Screens.row(list, R.id.RecyclerViewMain, 1);
        assertEquals("$3.0", Screens.text(fresh, R.id.txtAppInstallAmount));
        // The app was installed today, so zero whole days have passed and nothing has accrued yet.
        assertEquals("$0.0", Screens.text(fresh, R.id.txtAppTotalDayAmount));
    }

    @Test
    public void profileShowsTheUserAndItsDialogValidatesAndSaves() {
        MainActivity activity = Screens.main();
        AppPrefs prefs = new AppPrefs(activity);
        prefs.setEmail("jane.doe@example.com");
        prefs.setPhoneNo("5551234");
        prefs.setAmount("12.5");
        View profile = Screens.show(activity, new ProfileFragment()).getView();
        // The user name shown is the part of the email before the @.
        assertEquals("jane.doe", Screens.text(profile, R.id.txtUserName));
        assertEquals("jane.doe@example.com", Screens.text(profile, R.id.txtEmail));
        assertEquals("5551234", Screens.text(profile, R.id.txtPoneNo));
        // TotalEarns prints the stored amount unchanged after "$ ".
        assertEquals("$ 12.5", Screens.text(profile, R.id.TotalEarns));

        profile.findViewById(R.id.CardUpdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.editTextEmail);
        EditText phone = dialog.findViewById(R.id.editText);
        email.setText("not an email");
        // Both fields get an error here: the email has no @, and five digits are refused while the
        // six digits used below are accepted.
        phone.setText("12345");
        dialog.findViewById(R.id.btnsubmit).performClick();
        assertNotNull(email.getError());
        assertNotNull(phone.getError());
        // On failure the dialog stays open and the stored email is kept.
        assertTrue(dialog.isShowing());
        assertEquals("jane.doe@example.com", prefs.getEmail());

        email.setText("sam@example.org");
        phone.setText("123456");
        dialog.findViewById(R.id.btnsubmit).performClick();
        assertNull(phone.getError());
        // Valid input closes the dialog, writes both prefs and updates the profile header without
        // reopening the fragment.
        assertFalse(dialog.isShowing());
        assertEquals("sam@example.org", prefs.getEmail());
        assertEquals("123456", prefs.getPhoneNo());
        assertEquals("sam", Screens.text(profile, R.id.txtUserName));
    }
}
