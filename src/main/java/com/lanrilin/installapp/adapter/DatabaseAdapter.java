/*
 * Builds and reads the app's SQLite database through SQLiteOpenHelper. On first open, onCreate
 * makes four catalog tables with identical text columns plus the install table, then copies each
 * app from assets/catalog.json into AppMaster and into every other catalog table named in its
 * Tables array. Each read method opens the database, runs one query, turns the rows into beans and
 * closes the helper again, so callers never hold a database handle. Screens choose a catalog table
 * by name, and every AppMasterBeen remembers that name.
 */
package com.lanrilin.installapp.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanrilin.installapp.beens.AppMasterBeen;
import com.lanrilin.installapp.beens.AppOfTheDayInstallBeen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's SQLite database: the catalog tables, filled once from assets/catalog.json, and the
 * installs recorded by DetailFragment and AppOfTheDayFragment.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "InstallApp.db";
    /**
     * All four tables share APP_COLUMNS, so one insert loop and one reader serve every one of
     * them.
     */
    private static final String[] APP_TABLES = {"AppMaster", "TrendingMaster", "NewReleaseMaster", "TopAppsMaster"};
    /**
     * Order matters: readApps reads cursor columns by position in this order, and the query in
     * getAllInstallApp lists the same fields in the same order.
     */
    private static final String[] APP_COLUMNS = {"Id", "AppName", "PackageName", "Description", "Logo", "SmallIcon", "Promo", "InstallAmount", "DailyAmount"};
    private final Context mContext;

    public DatabaseAdapter(Context context) {
        // The version stays 1, so onCreate is the only place where the schema and the catalog are
        // written.
        super(context, DATABASE_NAME, null, 1);
        mContext = context;
    }

    /**
     * Opening the database runs onCreate on the first start only; later starts keep its rows.
     */
    public void createDatabase() {
        // The handle is opened only so that the helper creates the database if needed, and it is
        // closed at once.
        getWritableDatabase();
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : APP_TABLES) {
            // join puts " TEXT, " between the names and the trailing " TEXT" closes the last one,
            // giving for example "CREATE TABLE AppMaster (Id TEXT, AppName TEXT, ..., DailyAmount
            // TEXT)". Every value is stored as text and no column is a key.
            db.execSQL("CREATE TABLE " + table + " (" + TextUtils.join(" TEXT, ", APP_COLUMNS) + " TEXT)");
        }
        // Install rows carry their own DailyAmount, and getAllInstallApp reports that amount
        // instead of the catalog's.
        db.execSQL("CREATE TABLE AppOfTheDayInstallMaster (PackageName TEXT, InstallDate TEXT, LastEarnDate TEXT, DailyAmount TEXT)");
        try (InputStream in = mContext.getAssets().open("catalog.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray apps = new JSONArray(scanner.next());
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (String column : APP_COLUMNS) {
                    // getString throws JSONException when an app lacks any of the nine columns,
                    // and that aborts the whole load below.
                    values.put(column, app.getString(column));
                }
                // Every app lands in AppMaster, and the same values are then reused for each extra
                // table. An app listed under two categories therefore appears in three tables with
                // identical rows.
                db.insert("AppMaster", null, values);
                JSONArray tables = app.getJSONArray("Tables");
                for (int t = 0; t < tables.length(); t++) {
                    db.insert(tables.getString(t), null, values);
                }
            }
        } catch (IOException | JSONException e) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so this exception leaves no
            // tables committed and the next open attempts the whole load again.
            throw new IllegalStateException("catalog.json can't be loaded", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<AppMasterBeen> getAllAppMasterMain(String table) {
        // A null selection reads every row of the named table.
        return readApps(table, null, null);
    }

    public AppMasterBeen getInstallAppDetailByPackageName(String table, String packageName) {
        ArrayList<AppMasterBeen> apps = readApps(table, "PackageName=?", new String[]{packageName});
        // Returns the first match, or null when the package is not in that table, so callers must
        // check for null.
        return apps.isEmpty() ? null : apps.get(0);
    }

    /**
     * Counts the install rows for the package: 0 means no install is recorded, and a package
     * recorded twice counts 2.
     */
    public int getInstallOrNot(String packageName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM AppOfTheDayInstallMaster WHERE PackageName=?", new String[]{packageName});
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        close();
        return count;
    }

    /**
     * Each recorded install with its app's AppMaster data; the daily amount and install date come
     * from the install row.
     */
    public ArrayList<AppMasterBeen> getAllInstallApp() {
        ArrayList<AppMasterBeen> installs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The inner join drops any install whose package has no AppMaster row, and repeats an app
        // once for each of its install rows.
        Cursor c = db.rawQuery("SELECT a.Id, a.AppName, a.PackageName, a.Description, a.Logo, a.SmallIcon, a.Promo, a.InstallAmount, i.DailyAmount, i.InstallDate"
                + " FROM AppOfTheDayInstallMaster i JOIN AppMaster a ON a.PackageName = i.PackageName", null);
        while (c.moveToNext()) {
            // Every bean is tagged "AppMaster" because its catalog data come from that table.
            installs.add(new AppMasterBeen(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), "AppMaster"));
        }
        c.close();
        close();
        return installs;
    }

    public ArrayList<AppOfTheDayInstallBeen> getAllAppOfTheDay() {
        // The candidates are read from AppMaster, each with its catalog amounts.
        return readAppsOfTheDay(null, null);
    }

    public ArrayList<AppOfTheDayInstallBeen> getAllAppOfTheDayByPackage(String packageName) {
        return readAppsOfTheDay("PackageName=?", new String[]{packageName});
    }

    /**
     * The table name goes into the query as given, so it must be one of APP_TABLES; any other name
     * makes SQLite throw for an unknown table.
     */
    private ArrayList<AppMasterBeen> readApps(String table, String selection, String[] args) {
        ArrayList<AppMasterBeen> apps = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(table, APP_COLUMNS, selection, args, null, null, null);
        while (c.moveToNext()) {
            apps.add(new AppMasterBeen(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8), table));
        }
        c.close();
        // Each call reopens and closes the helper's database, so these methods can be called in
        // any order without sharing a handle.
        close();
        return apps;
    }

    private ArrayList<AppOfTheDayInstallBeen> readAppsOfTheDay(String selection, String[] args) {
        ArrayList<AppOfTheDayInstallBeen> apps = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("AppMaster", new String[]{"PackageName", "AppName", "Logo", "InstallAmount", "DailyAmount"},
                selection, args, null, null, null);
        while (c.moveToNext()) {
            apps.add(new AppOfTheDayInstallBeen(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        c.close();
        close();
        return apps;
    }
}
