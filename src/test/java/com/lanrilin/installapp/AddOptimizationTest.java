/*
 * Checks the static two-step cycle of AddOptimization. The first call of loadAM or loadADAudiounce
 * starts a load and sets AddLoadedFlag, and a call made after the load finishes shows the ad and
 * clears the flag.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilin.installapp.Utils.AddOptimization;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each public call alternates between starting a load and showing the loaded ad. */
@RunWith(RobolectricTestRunner.class)
public class AddOptimizationTest {

    @Before
    public void setUp() {
        // The constructor receives the application context before any static call. The flag is
        // then reset because static state survives from one test to the next in the same JVM.
        new AddOptimization(RuntimeEnvironment.getApplication());
        AddOptimization.AddLoadedFlag = false;
    }

    @Test
    public void loadAMStartsALoadThenShowsItOnceLoaded() {
        AddOptimization.loadAM();
        assertTrue(AddOptimization.AddLoadedFlag);
        AddOptimization.loadAM();
        // A second call made before the main looper runs leaves the request pending and the flag
        // set.
        assertTrue("still loading: nothing to show yet", AddOptimization.AddLoadedFlag);
        // Idling the main looper lets the pending load complete.
        Screens.idle();
        AddOptimization.loadAM();
        assertFalse(AddOptimization.AddLoadedFlag);
    }

    @Test
    public void loadADAudiounceShowsTheAudienceNetworkAd() {
        AddOptimization.loadADAudiounce();
        assertTrue(AddOptimization.AddLoadedFlag);
        Screens.idle();
        AddOptimization.loadADAudiounce();
        assertFalse(AddOptimization.AddLoadedFlag);
    }

    @Test
    public void displayInterstitialShowsOnlyALoadedAd() {
        AddOptimization.loadAM();
        // Called before the load completes, this shows nothing.
        AddOptimization.displayInterstitial();
        Screens.idle();
        // After the idle the ad is loaded, so this call shows it.
        AddOptimization.displayInterstitial();
        // The ad was shown by displayInterstitial, so the next loadAM finds nothing to show.
        AddOptimization.loadAM();
        assertTrue(AddOptimization.AddLoadedFlag);
    }
}
