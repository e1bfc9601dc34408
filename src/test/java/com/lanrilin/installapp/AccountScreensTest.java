package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/** Jobs 10 and 11: My Account and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myAccountShowsNoDataThenEachInstallWithItsAccruedDailyAmount() {
        MainActivity activity = Screens.main();
        View empty = Screens.show(activity, new MyAcountFragment()).getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.LL_NoDataFound).getVisibility());

        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        String threeDaysAgo = day.format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        String today = day.format(Calendar.getInstance().getTime());
        String insert = "INSERT INTO AppOfTheDayInstallMaster(PackageName, InstallDate, DailyAmount) VALUES (?,?,?)";
        activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null).execSQL(insert, new Object[]{"org.example.notespad", threeDaysAgo, "0.25"});
        activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null).execSQL(insert, new Object[]{"org.example.budgetbook", today, "0.2"});

        View list = Screens.show(activity, new MyAcountFragment()).getView();
        assertEquals(View.GONE, list.findViewById(R.id.LL_NoDataFound).getVisibility());
        View old = Screens.row(list, R.id.RecyclerViewMain, 0);
        assertEquals("Notes Pad", text(old, R.id.txtAppName));
        assertEquals("$1.5", text(old, R.id.txtAppInstallAmount));
        assertEquals("$0.75", text(old, R.id.txtAppTotalDayAmount));
        assertEquals("Get $2.25", text(old, R.id.txtAmount));
        View fresh = Screens.row(list, R.id.RecyclerViewMain, 1);
        assertEquals("$3.0", text(fresh, R.id.txtAppInstallAmount));
        assertEquals("$0.0", text(fresh, R.id.txtAppTotalDayAmount));
    }

    @Test
    public void profileShowsTheUserAndItsDialogValidatesAndSaves() {
        MainActivity activity = Screens.main();
        AppPrefs prefs = new AppPrefs(activity);
        prefs.setEmail("jane.doe@example.com");
        prefs.setPhoneNo("5551234");
        prefs.setAmount("12.5");
        View profile = Screens.show(activity, new ProfileFragment()).getView();
        assertEquals("jane.doe", text(profile, R.id.txtUserName));
        assertEquals("jane.doe@example.com", text(profile, R.id.txtEmail));
        assertEquals("5551234", text(profile, R.id.txtPoneNo));
        assertEquals("$ 12.5", text(profile, R.id.TotalEarns));

        profile.findViewById(R.id.CardUpdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.editTextEmail);
        EditText phone = dialog.findViewById(R.id.editText);
        email.setText("not an email");
        phone.setText("12345");
        dialog.findViewById(R.id.btnsubmit).performClick();
        assertNotNull(email.getError());
        assertNotNull(phone.getError());
        assertTrue(dialog.isShowing());
        assertEquals("jane.doe@example.com", prefs.getEmail());

        email.setText("sam@example.org");
        phone.setText("123456");
        dialog.findViewById(R.id.btnsubmit).performClick();
        assertNull(phone.getError());
        assertFalse(dialog.isShowing());
        assertEquals("sam@example.org", prefs.getEmail());
        assertEquals("123456", prefs.getPhoneNo());
        assertEquals("sam", text(profile, R.id.txtUserName));
    }
}
