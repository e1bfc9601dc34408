/*
 * Android service that on creation builds a preference helper and a database helper for itself and
 * logs each lifecycle step.
 */
package com.lanrilin.installapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.adapter.DatabaseAdapter;

public class DailyAmountService extends Service {

    private static final String TAG_REQUEST = "MY_TAG";
    DatabaseAdapter objDb;
    AppPrefs objPref;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(DailyAmountService.this);
        objDb = new DatabaseAdapter(DailyAmountService.this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        // Returning null gives binding clients no interface, so the service can be started but
        // offers nothing to bind to.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }
}
