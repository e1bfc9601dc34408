/*
 * Alternates interstitial ads from two networks using static state shared by every caller. A first
 * call requests an ad and sets AddLoadedFlag, and a later call shows the loaded ad and clears the
 * flag. When a Facebook load errors, it falls back to an AdMob request. The constructor has to run
 * before any load method, because both ad objects are built from the static context it stores.
 */
package com.lanrilin.installapp.Utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AddOptimization {
    static Context mContext;
    private static InterstitialAd interstitial;
    private static com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * True means a load has been requested and the next call should try to show an ad. Both
     * networks share this flag.
     */
    public static boolean AddLoadedFlag=false;
    public AddOptimization(Context context) {
        mContext= context;
    }

    public static void loadAM(){
        // If the flag is set but the ad has not finished loading, nothing happens and the flag
        // stays set. The next call then tries to show again instead of reloading.
        if(AddLoadedFlag==true)
        {
            if (interstitial.isLoaded()) {
                interstitial.show();
                AddLoadedFlag=false;
            }
        }

        else
        {
            AddLoadedFlag=true;
            displayAdMobInAd();
        }
    }

    public static void loadADAudiounce()
    {
        // Any exception thrown in this method is silently ignored.
        try
        {
            if(AddLoadedFlag==true)
            {
                // The Facebook ad is preferred. If it is not loaded, an AdMob ad is shown if one
                // loaded, as happens after the Facebook error fallback.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    AddLoadedFlag=false;
                }
                else
                {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        AddLoadedFlag=false;
                    }
                }
            }
            else
            {
                AddLoadedFlag=true;
                loadInterstitialAd();
            }
        }catch (Exception ex){}
    }

    public static void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the flag on dismissal makes the next loadADAudiounce call start a fresh
                // load.
                AddLoadedFlag=false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB","Add Error");
                // After a Facebook load error, an AdMob interstitial is requested while the flag
                // stays set, so the next call can show it.
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB","Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // load the ad
        interstitialAd.loadAd();
    }

    public static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request registers the configured test device id.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID)
                .build();

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("AM","Add Error");
                // A failed AdMob load clears the flag, so the next caller starts a new load rather
                // than waiting to show.
                AddLoadedFlag=false;
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM","Add Loaded");
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows the current AdMob ad only if it is loaded, leaving AddLoadedFlag unchanged. Any
     * failure is ignored.
     */
    public static void displayInterstitial() {
        try{
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }catch (Exception ex)
        {

        }
    }
}
