/*
 * Picks one featured app per day, shows it above two horizontal rows of apps, and credits the
 * stored balance once the featured app is installed. onCreateView either reuses the package saved
 * for today or shuffles all candidates and saves the first. findControl then binds that entry,
 * fills both rows and disables the install card if the package is already recorded. A card tap
 * opens the store and registers a receiver; the matching package-added broadcast adds the reward,
 * inserts an install row and unregisters it.
 */
package com.lanrilin.installapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.Utils.ImageUrl;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.beens.AppMasterBeen;
import com.lanrilin.installapp.beens.AppOfTheDayInstallBeen;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AppOfTheDayFragment extends Fragment implements View.OnClickListener {


    CardView CardInstallNow;
    CircleImageView imgAppLogo;
    TextView txtAppName, txtAmount, txtInstall;
    /**
     * Screen width in pixels, read once in onCreateView; every size here and in both adapters is a
     * percentage of it.
     */
    int Width;
    RecyclerView RecyclerViewMain, RecyclerViewMain1;
    /**
     * Every read uses index 0 as the app of the day, so all later code assumes this list is
     * non-empty.
     */
    ArrayList<AppOfTheDayInstallBeen> appOfTheDayInstalls;
    DatabaseAdapter databaseAdapter;
    /**
     * Opened and closed only inside AppOfTheDayInstallMaster.
     */
    SQLiteDatabase myDatabase;
    AppPrefs appPrefs;

    public AppOfTheDayFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_of_the_day, container, false);
        try {
            // Depends on the static MainActivity.activity. Any exception from here on is caught
            // below, and the view is returned with whatever was bound before the failure.
            MainActivity.activity.getSupportActionBar().setTitle("App Of The Day");
            appPrefs = new AppPrefs(getActivity());
            appOfTheDayInstalls = new ArrayList<AppOfTheDayInstallBeen>();
            databaseAdapter = new DatabaseAdapter(getActivity());

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // For example, a width of 1080 gives a 540-pixel logo frame and 324-pixel row icons.
            Width = display.getWidth();

            Calendar c = Calendar.getInstance();
            // The formatted string changes once per calendar day in the device's time zone, which
            // drives the daily re-pick below.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            String formattedDate = df.format(c.getTime());

            // On the same day, only the package saved earlier is looked up, so the featured app
            // stays fixed until the date string changes.
            if (appPrefs.getAppOfTheDayCDate().equals(formattedDate)) {
                appOfTheDayInstalls.addAll(databaseAdapter.getAllAppOfTheDayByPackage(appPrefs.getAppOfTheDayPackage()));
            } else {
                // On a new day, all candidates are shuffled and the first is kept. Its package is
                // saved so that later opens today, the store link, the install check and the
                // broadcast match all use it.
                appPrefs.setAppOfTheDayCDate(formattedDate);
                appOfTheDayInstalls.addAll(databaseAdapter.getAllAppOfTheDay());
                Collections.shuffle(appOfTheDayInstalls);
                appPrefs.setAppOfTheDayPackage(appOfTheDayInstalls.get(0).getPackageName());
            }

            findControl(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    private void findControl(View v) {
        CardInstallNow = v.findViewById(R.id.CardInstallNow);
        imgAppLogo = v.findViewById(R.id.imgAppLogo);
        txtAppName = v.findViewById(R.id.txtAppName);
        txtAmount = v.findViewById(R.id.txtAmount);
        txtInstall = v.findViewById(R.id.txtInstall);
        RecyclerViewMain = v.findViewById(R.id.RecyclerViewMain);
        RecyclerViewMain1 = v.findViewById(R.id.RecyclerViewMain1);

        FrameLayout FL_Image = v.findViewById(R.id.FL_Image);

        // Square frame half the screen wide, centred, with a top margin of 5%. For example, a
        // width of 1080 gives a 540 by 540 frame with a 54-pixel margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((Width * 50 / 100), (Width * 50 / 100));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = (Width * 5 / 100);
        FL_Image.setLayoutParams(layoutParams);

        txtAppName.setText(appOfTheDayInstalls.get(0).getAppName());
        if (appOfTheDayInstalls.get(0).getLogo().startsWith("https://")) {
            Glide.with(getActivity())
                    .load(appOfTheDayInstalls.get(0).getLogo())
                    .into(imgAppLogo);
        } else {
            Glide.with(getActivity())
                    .load(ImageUrl.PreviewImageUrl + appOfTheDayInstalls.get(0).getLogo())
                    .into(imgAppLogo);
        }

        // Both rows are shuffled before their adapters are attached, so their order changes each
        // time the view is created.
        ArrayList<AppMasterBeen> trendingApps = new ArrayList<>();
        trendingApps.addAll(databaseAdapter.getAllAppMasterMain("TrendingMaster"));
        LinearLayoutManager trendingLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewMain.setLayoutManager(trendingLayoutManager);
        Collections.shuffle(trendingApps);
        NewMoreAdapter trendingAdapter = new NewMoreAdapter(trendingApps, getActivity());
        RecyclerViewMain.setAdapter(trendingAdapter);

        ArrayList<AppMasterBeen> newReleaseApps = new ArrayList<>();
        newReleaseApps.addAll(databaseAdapter.getAllAppMasterMain("NewReleaseMaster"));
        LinearLayoutManager newReleaseLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewMain1.setLayoutManager(newReleaseLayoutManager);
        Collections.shuffle(newReleaseApps);
        NewMoreAdapter1 newReleaseAdapter = new NewMoreAdapter1(newReleaseApps, getActivity());
        RecyclerViewMain1.setAdapter(newReleaseAdapter);

        // amount of the app of the day itself, not of the shuffled trending list
        float installAmount = Float.parseFloat(appOfTheDayInstalls.get(0).getInstallAmount());
        float DayAmount = Float.parseFloat(appOfTheDayInstalls.get(0).getDailyAmount());
        // The shown reward is the sum of both amounts. For example, "1.5" and "0.25" display "Get
        // $1.75".
        txtAmount.setText("Get $" + (installAmount + DayAmount));

        // A non-zero result means the package is already recorded. The card is disabled so its
        // click listener does not run, and the store launch and receiver registration are skipped.
        int install = databaseAdapter.getInstallOrNot(appPrefs.getAppOfTheDayPackage());
        if (install != 0) {
            CardInstallNow.setEnabled(false);
            txtInstall.setText("Installed");
        }

        CardInstallNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {


        try {
            // Opens the store details page for the saved package. If startActivity throws, the
            // exception skips the registration below, so no receiver is added.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPrefs.getAppOfTheDayPackage()));
            startActivity(viewIntent);

            // Package broadcasts carry package:<name> data, so the filter needs the "package" data
            // scheme or it would match none of them.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);

            intentFilter.addDataScheme("package");
            // The receiver is registered on the activity rather than the fragment, and it stays
            // registered until a matching broadcast arrives.
            MainActivity.activity.registerReceiver(this.downloadReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getSchemeSpecificPart strips the "package:" prefix, leaving the bare package name.
            // Broadcasts for other packages are ignored and the receiver stays registered.
            if (appPrefs.getAppOfTheDayPackage().equals(intent.getData().getSchemeSpecificPart())) {
                CardInstallNow.setEnabled(false);
                txtInstall.setText("Installed");

                // The balance is kept as a string in preferences. Only the install amount is
                // credited here, so "2.0" plus "1.5" stores "3.5". The daily amount goes into the
                // install row instead.
                float balance = Float.parseFloat(appPrefs.getAmount());
                balance = balance + Float.parseFloat(appOfTheDayInstalls.get(0).getInstallAmount());
                appPrefs.setAmount(balance + "");
                MainActivity.action_Earns.setTitle("$ " + balance);

                // The row is inserted before unregistering. The package name comes from the
                // broadcast, which has already been checked to equal the saved one.
                AppOfTheDayInstallMaster(intent.getData().getSchemeSpecificPart());
                MainActivity.activity.unregisterReceiver(downloadReceiver);
            }
        }
    };

    /**
     * Opens the database directly by the adapter's name and inserts one AppOfTheDayInstallMaster
     * row in a transaction, then closes the database in finally. The install date uses
     * "dd-MM-yyyy" with a numeric month, unlike the "dd-MMM-yyyy" key used for the daily pick.
     */
    public void AppOfTheDayInstallMaster(String PackageName) {
        try {
            myDatabase = getActivity().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
            String InsertImageMasterQuery = "INSERT INTO AppOfTheDayInstallMaster(PackageName, InstallDate,LastEarnDate, DailyAmount) VALUES (?,?,?,?);";
            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c.getTime());
            myDatabase.beginTransaction();
            InsertImageMasterStatement.clearBindings();
            InsertImageMasterStatement.bindString(1, PackageName);
            InsertImageMasterStatement.bindString(2, formattedDate);
            // LastEarnDate is stored as an empty string when the row is created.
            InsertImageMasterStatement.bindString(3, "");
            // Stores the featured app's daily amount as text, exactly as it came from the list
            // entry.
            InsertImageMasterStatement.bindString(4, appOfTheDayInstalls.get(0).getDailyAmount());
            InsertImageMasterStatement.execute();
            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs whether or not the insert threw, so this log line appears
            // even when the exception path was taken.
            Log.e("Insert ", "Success");
            myDatabase.close();
        }
    }


    /**
     * Binds the shuffled trending list. As an inner class it reads the fragment's Width, appPrefs
     * and getFragmentManager directly.
     */
    public class NewMoreAdapter extends RecyclerView.Adapter<NewMoreAdapter.MyViewHolder> {
        Context mContext;
        ArrayList<AppMasterBeen> arrayList;
        int w;

        public NewMoreAdapter(ArrayList<AppMasterBeen> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            // Icon side is 30% of the screen width, for example 324 pixels on a 1080-pixel screen.
            w = (Width * 30 / 100);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_sub_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // The square size is set again on every bind because holders are recycled.
                holder.imgAppLogo.setLayoutParams(new LinearLayout.LayoutParams(w, w));

                if (arrayList.get(position).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext)
                            .load(arrayList.get(position).getSmallIcon())
                            .into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext)
                            .load(ImageUrl.PreviewImageUrl + arrayList.get(position).getSmallIcon())
                            .into(holder.imgAppLogo);
                }
                float installAmount = Float.parseFloat(arrayList.get(position).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(position).getDailyAmount());
                // Shows the install amount plus the daily amount, in the same way as the featured
                // card.
                holder.txtAppInstallAmount.setText("Get $" + (installAmount + DayAmount));
                holder.txtAppName.setText(arrayList.get(position).getAppName());

                // The listener captures the position passed at bind time, and a new listener
                // replaces the old one on each rebind.
                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection is handed over through preferences, not fragment
                        // arguments. The two values are written before the transaction starts.
                        appPrefs.setInstallAppName(arrayList.get(position).getPackageName());
                        appPrefs.setTableName(arrayList.get(position).getTableName());
                        FragmentManager fragmentManager = getFragmentManager();
                        DetailFragment detailFragment = new DetailFragment();
                        // Replaces whatever is in MainContainer and adds the change to the back
                        // stack, so Back returns to this screen.
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, detailFragment).addToBackStack(null).commit();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows, so the row simply shows nothing.
            return arrayList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName, txtAppInstallAmount;
            ImageView imgAppLogo;
            LinearLayout LL_Main;

            public MyViewHolder(View view) {
                super(view);
                txtAppName = view.findViewById(R.id.txtAppName);
                txtAppInstallAmount = view.findViewById(R.id.txtAppInstallAmount);
                imgAppLogo = view.findViewById(R.id.imgAppLogo);
                LL_Main = view.findViewById(R.id.LL_Main);
            }
        }
    }

    /**
     * Same code, line for line, as NewMoreAdapter, but it binds the shuffled new-release list. A
     * change to one does not reach the other.
     */
    public class NewMoreAdapter1 extends RecyclerView.Adapter<NewMoreAdapter1.MyViewHolder> {
        Context mContext;
        ArrayList<AppMasterBeen> arrayList;
        int w;

        public NewMoreAdapter1(ArrayList<AppMasterBeen> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            // Icon side is 30% of the screen width, the same as in the trending row.
            w = (Width * 30 / 100);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_sub_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // Resets the icon size on each bind because holders are recycled.
                holder.imgAppLogo.setLayoutParams(new LinearLayout.LayoutParams(w, w));

                if (arrayList.get(position).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext)
                            .load(arrayList.get(position).getSmallIcon())
                            .into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext)
                            .load(ImageUrl.PreviewImageUrl + arrayList.get(position).getSmallIcon())
                            .into(holder.imgAppLogo);
                }
                // Throws on a non-numeric amount. The catch below then leaves this holder only
                // partly bound, with no click listener set.
                float installAmount = Float.parseFloat(arrayList.get(position).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(position).getDailyAmount());
                holder.txtAppInstallAmount.setText("Get $" + (installAmount + DayAmount));
                holder.txtAppName.setText(arrayList.get(position).getAppName());

                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the package and table name before navigating, as the trending row
                        // does.
                        appPrefs.setInstallAppName(arrayList.get(position).getPackageName());
                        appPrefs.setTableName(arrayList.get(position).getTableName());
                        FragmentManager fragmentManager = getFragmentManager();
                        DetailFragment detailFragment = new DetailFragment();
                        // Adds the replacement to the back stack so Back returns here.
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, detailFragment).addToBackStack(null).commit();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Looks up the same view IDs from the shared main_sub_adapter layout as the trending
         * holder does.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName, txtAppInstallAmount;
            ImageView imgAppLogo;
            LinearLayout LL_Main;

            public MyViewHolder(View view) {
                super(view);
                txtAppName = view.findViewById(R.id.txtAppName);
                txtAppInstallAmount = view.findViewById(R.id.txtAppInstallAmount);
                imgAppLogo = view.findViewById(R.id.imgAppLogo);
                LL_Main = view.findViewById(R.id.LL_Main);
            }
        }
    }

}
