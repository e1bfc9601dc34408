/*
 * Shows the rewards for one app, read from the local database, and sends the user to the app's
 * store page. Once that package is installed, it adds the install reward to the stored balance and
 * records the install. AppPrefs names the app, so it must be set before the fragment is created.
 * Most fields are static because the static downloadReceiver and AppOfTheDayInstallMaster read
 * them after the click, so they hold the context, views and app of the most recently created
 * fragment. currentdownloading blocks a second store launch and a second registration until the
 * install arrives.
 */
package com.lanrilin.installapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.Utils.ImageUrl;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.beens.AppMasterBeen;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DetailFragment extends Fragment implements View.OnClickListener {
    static AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    static Context mContext;
    static AppMasterBeen appMasterBeen;
    TextView txtAppName, txtAmount, txtAppInstallAmount, txtDailyAmount, txtDesc;
    static TextView txtInstall;
    CircleImageView imgAppLogo;
    static CardView CardInstallNow;
    int Width;
    static SQLiteDatabase myDatabase;

    /**
     * Set on click and cleared when the matching install arrives or a new view is created. It is
     * public and static, so all instances share it.
     */
    public static boolean currentdownloading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        try {
            mContext = getActivity();
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Width = display.getWidth();
            // Loads the app by the table and package name kept in AppPrefs. findControls reads
            // appMasterBeen, so this load must come before it.
            appMasterBeen = databaseAdapter.getInstallAppDetailByPackageName(appPrefs.getTableName(), appPrefs.getInstallAppName());
            MainActivity.activity.getSupportActionBar().setTitle(R.string.app_name);
            findControls(rootView);


            // Reset on every view creation, so a new visit can open the store again.
            currentdownloading = false;
            int installed = databaseAdapter.getInstallOrNot(appPrefs.getInstallAppName());
            // Any non-zero result from getInstallOrNot counts as already installed, so the card is
            // disabled and relabelled.
            if (installed != 0) {

                CardInstallNow.setEnabled(false);
                txtInstall.setText("Installed");

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void findControls(View rootView) {
        CardInstallNow = rootView.findViewById(R.id.CardInstallNow);
        imgAppLogo = rootView.findViewById(R.id.imgAppLogo);
        txtAppName = rootView.findViewById(R.id.txtAppName);
        txtAmount = rootView.findViewById(R.id.txtAmount);
        txtAppInstallAmount = rootView.findViewById(R.id.txtAppInstallAmount);
        txtDailyAmount = rootView.findViewById(R.id.txtDailyAmount);
        txtDesc = rootView.findViewById(R.id.txtDesc);
        txtInstall = rootView.findViewById(R.id.txtInstall);


        // Both rewards are stored as strings and parsed here. The headline shows their sum, so an
        // install reward of "1.0" plus a daily reward of "0.25" reads "Get $1.25".
        float installAmount = Float.parseFloat(appMasterBeen.getInstallAmount());
        float DayAmount = Float.parseFloat(appMasterBeen.getDailyAmount());
        txtAmount.setText("Get $" + (installAmount + DayAmount));
        txtAppInstallAmount.setText("Install App and earn $" + installAmount);
        txtDailyAmount.setText("Keep this app in your mobile and earn daily $" + DayAmount);
        txtDesc.setText(appMasterBeen.getDescription());
        txtAppName.setText(appMasterBeen.getAppName());

        // A logo that is already an https URL loads directly. Anything else is treated as a path
        // appended to ImageUrl.PreviewImageUrl.
        if (appMasterBeen.getLogo().startsWith("https://")) {
            Glide.with(mContext).load(appMasterBeen.getLogo()).into(imgAppLogo);
        } else {
            Glide
                    .with(mContext)
                    .load(ImageUrl.PreviewImageUrl + appMasterBeen.getLogo())
                    .into(imgAppLogo);
        }

        CardInstallNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {


            if (!currentdownloading) {
                currentdownloading = true;

                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appMasterBeen.getPackageName()));
                startActivity(viewIntent);

                // Listens for package install broadcasts. These broadcasts carry a package: URI,
                // and a filter without this data scheme would match none of them.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
                intentFilter.addDataScheme("package");
                // Registered on the activity, so it outlives this fragment's view. Only the
                // receiver itself unregisters it, once the awaited package arrives.
                MainActivity.activity.registerReceiver(downloadReceiver, intentFilter);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Static, so one receiver object serves every instance and can unregister itself inside
     * onReceive. The scheme-specific part of a package: URI is the package name.
     */
    public static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Mess", "Installed " + intent.getAction());
            Log.e("Mess", "Installed " + intent.getData().getSchemeSpecificPart());
            // Broadcasts for other packages are ignored, and the receiver stays registered.
            if (appMasterBeen.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
                CardInstallNow.setEnabled(false);
                txtInstall.setText("Installed");
                // Credits only the install reward. For example, a balance of "60.0" plus an
                // install reward of "1.5" stores "61.5", and the new value also appears in the
                // toolbar earnings item.
                float balance = Float.parseFloat(appPrefs.getAmount());
                balance = balance + Float.parseFloat(appMasterBeen.getInstallAmount());
                appPrefs.setAmount(balance + "");
                MainActivity.action_Earns.setTitle("$ " + balance);
                AppOfTheDayInstallMaster(intent.getData().getSchemeSpecificPart());
                currentdownloading = false;
                MainActivity.activity.unregisterReceiver(downloadReceiver);
            }
        }
    };

    /**
     * Opens the app database directly and inserts one row: the package name, today's date as
     * dd-MM-yyyy, and the daily reward of the current appMasterBeen as text.
     */
    public static void AppOfTheDayInstallMaster(String PackageName) {
        try {

            myDatabase = mContext.openOrCreateDatabase(
                    DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
            String InsertImageMasterQuery = "INSERT INTO AppOfTheDayInstallMaster(PackageName, InstallDate, DailyAmount) VALUES (?,?,?);";
            SQLiteStatement InsertImageMasterStatement = myDatabase
                    .compileStatement(InsertImageMasterQuery);

            Calendar c = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c.getTime());

            // The single insert runs in a transaction. setTransactionSuccessful must come before
            // endTransaction, or the insert is rolled back.
            myDatabase.beginTransaction();

            InsertImageMasterStatement.clearBindings();
            InsertImageMasterStatement.bindString(1, PackageName);
            InsertImageMasterStatement.bindString(2, formattedDate);
            InsertImageMasterStatement.bindString(3, appMasterBeen.getDailyAmount());
            InsertImageMasterStatement.execute();
            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            Log.e("Insert ", "Success");
            // Runs in finally, so the database handle is closed whether or not the insert
            // succeeded.
            myDatabase.close();
        }
    }

}
