/*
 * Covers the launcher activity, which is found through the manifest rather than by class, so the
 * tests follow whichever activity the manifest marks as launcher. They check that the tick box
 * gates the button, that the click stores the agreement and moves on to
 * MultiplePermissionsActivity, and that a later launch skips straight ahead. They also check that
 * the terms text opens PrivacyPolicyFragment and that Back removes it.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MultiplePermissionsActivity;
import com.lanrilin.installapp.fragment.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher is the terms gate. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /** Starts the launcher activity that the manifest names, as Android does. */
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) expects at least one launcher entry; with none it throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, as a real launch would.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    @Test
    public void tickingTheBoxEnablesTheButtonWhichSavesAndGoesOn() throws Exception {
        Activity agreement = launch();
        Button button = agreement.findViewById(R.id.btncondition);
        assertFalse(button.isEnabled());
        ((CheckBox) agreement.findViewById(R.id.cbcondition)).setChecked(true);
        assertTrue(button.isEnabled());
        button.performClick();
        // The agreement is stored as the text "true", not as a boolean.
        assertEquals("true", new AppPrefs(agreement).getAgrement());
        assertEquals(MultiplePermissionsActivity.class.getName(),
                shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());

        // Prefs persist within the test, so this second launch finds the stored agreement and
        // forwards without showing the form.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(MultiplePermissionsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsTextOpensThePrivacyPolicyAndBackReturns() throws Exception {
        AppCompatActivity agreement = (AppCompatActivity) launch();
        agreement.findViewById(R.id.tvcondition).performClick();
        // Idling runs the pending fragment transaction so that the container holds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreement.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PrivacyPolicyFragment);
        // Back pops the fragment transaction instead of closing the activity, which leaves the
        // container empty.
        agreement.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, agreement.getSupportFragmentManager().findFragmentById(R.id.MainContainer));
        assertFalse(agreement.isFinishing());
    }
}
