/*
 * Robolectric tests of the start of the app. One checks how MultiplePermissionsActivity chooses
 * the next screen from whether an email is saved in AppPrefs. The other checks that
 * RegisterActivity refuses a missing email, and that with valid input it saves email and phone and
 * moves on to MainActivity. The next helper pops the last started intent and returns its class
 * name.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.activities.MultiplePermissionsActivity;
import com.lanrilin.installapp.activities.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permissions step and registering. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static String next(Activity activity) {
        // This throws if no activity was started, since the popped intent is null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void permissionsStepGoesToRegisterWithoutEmailElseToMain() {
        Activity first = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        // With no email saved, the permissions step sends the user to RegisterActivity and
        // finishes.
        assertEquals(RegisterActivity.class.getName(), next(first));
        assertTrue(first.isFinishing());

        // The email is saved through the application context before the second activity is built,
        // so that activity reads it and skips registering.
        new AppPrefs(RuntimeEnvironment.getApplication()).setEmail("jane@example.com");
        Activity later = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(later));
    }

    @Test
    public void registerRejectsBadInputAndSavesGoodInput() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText email = register.findViewById(R.id.editTextEmail);
        EditText phone = register.findViewById(R.id.editText);
        AppPrefs prefs = new AppPrefs(register);

        // Only the phone is filled in, so submitting must flag the email field and save nothing.
        phone.setText("5551234");
        register.findViewById(R.id.btnsubmit).performClick();
        assertNotNull(email.getError());
        assertNull(phone.getError());
        assertEquals("", prefs.getEmail());
        // Nothing is started by the refused submit, so the intent read at the final next() call
        // can only come from the valid submit.
        assertNull(shadowOf(register).getNextStartedActivity());

        // The phone text from before stays in its field, so adding the email makes the whole form
        // valid.
        email.setText("jane@example.com");
        register.findViewById(R.id.btnsubmit).performClick();
        assertEquals("jane@example.com", prefs.getEmail());
        assertEquals("5551234", prefs.getPhoneNo());
        assertEquals(MainActivity.class.getName(), next(register));
        assertTrue(register.isFinishing());
    }
}
