/*
 * Holds process-wide static values that the ad code and the home screen read directly, with no
 * getters and no setup call.
 */
package com.lanrilin.installapp.Utils;

import com.lanrilin.installapp.beens.AppMasterBeen;

import java.util.ArrayList;

/**
 * Values shared across the app: the interstitial placement ids handed to the ad libraries, the
 * device that receives test ads, and the app list of the home screen's shuffled row.
 */
public class CommonUtilities {
    public static String BG_Intertitial_KEY = "BG_INTERSTITIAL_PLACEMENT_ID";
    public static String AM_INTERTITIAL = "AM_INTERSTITIAL_AD_UNIT_ID";
    public static String TestDeviceID = "TEST_DEVICE_ID";
    /**
     * Because it is static, this list outlives any one fragment and is shared by every screen that
     * reads it for as long as the process runs.
     */
    public static ArrayList<AppMasterBeen> moreApps = new ArrayList<>();
}
