/*
 * Runs once at process start: stores the application context and instance in static fields, then
 * builds the database adapter and asks it to create the database.
 */
package com.lanrilin.installapp;

import android.app.Application;
import android.content.Context;

import com.lanrilin.installapp.adapter.DatabaseAdapter;

public class GlobalApplication extends Application {
    private static GlobalApplication mInstance;
    private static Context mContext;
    DatabaseAdapter objDb;

    @Override
    public void onCreate() {
        super.onCreate();

        // Any exception during setup is printed and swallowed, so startup continues even if
        // database creation fails.
        try
        {
            mContext=getApplicationContext();
            mInstance = this;
            objDb=new DatabaseAdapter(getApplicationContext());
            objDb.createDatabase();

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
