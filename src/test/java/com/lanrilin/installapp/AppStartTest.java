/*
 * Checks that the catalog loaded from catalog.json fills each table with the expected number of
 * rows. It also checks that running Application.onCreate again neither reloads the catalog nor
 * clears the recorded installs or the stored balance.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.adapter.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GlobalApplication creates the database and its catalog once. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartLoadsTheCatalogAndASecondStartKeepsInstallsAndBalance() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseAdapter db = new DatabaseAdapter(app);
        assertEquals(5, db.getAllAppMasterMain("AppMaster").size());
        assertEquals(2, db.getAllAppMasterMain("TrendingMaster").size());
        assertEquals(3, db.getAllAppMasterMain("NewReleaseMaster").size());
        assertEquals(3, db.getAllAppMasterMain("TopAppsMaster").size());
        // The bean carries the table it was read from rather than AppMaster, even though the app
        // is in AppMaster too.
        assertEquals("TopAppsMaster", db.getInstallAppDetailByPackageName("TopAppsMaster", "org.example.weathernow").getTableName());

        SQLiteDatabase raw = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Written through a raw handle, with only three of the four columns set.
        raw.execSQL("INSERT INTO AppOfTheDayInstallMaster(PackageName, InstallDate, DailyAmount) VALUES (?,?,?)",
                new Object[]{"org.example.notespad", "01-12-2026", "0.25"});
        raw.close();
        new AppPrefs(app).setAmount("4.5");

        // Simulates a second start in the same process.
        app.onCreate();

        // Still 5: no column is a key, so a second load would have doubled AppMaster to 10 rows.
        assertEquals(5, db.getAllAppMasterMain("AppMaster").size());
        assertEquals(1, db.getInstallOrNot("org.example.notespad"));
        // 0, because only the other package was given an install row.
        assertEquals(0, db.getInstallOrNot("org.example.wordpuzzle"));
        assertEquals("4.5", new AppPrefs(app).getAmount());
    }
}
