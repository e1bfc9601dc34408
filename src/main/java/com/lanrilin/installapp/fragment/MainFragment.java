/*
 * Builds a home screen of five horizontal rows of app entries. Each row is filled from one
 * database table through DatabaseAdapter.getAllAppMasterMain and shown by the inner MainAdapter.
 * onCreateView records the screen width before findControl runs, because each MainAdapter sizes
 * its icons from that width when it is constructed. The four "more" headers open a MoreFragment
 * whose TableName argument, with spaces removed and "Master" appended, names the same table as the
 * matching row here. Tapping an entry stores its package name and table name in AppPrefs and then
 * swaps in a DetailFragment.
 */
package com.lanrilin.installapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.Utils.CommonUtilities;
import com.lanrilin.installapp.Utils.ImageUrl;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.beens.AppMasterBeen;

import java.util.ArrayList;
import java.util.Collections;

public class MainFragment extends Fragment implements View.OnClickListener {
    RelativeLayout RL_TextMore, RL_TextMoreNew, RL_TextMoreTop, RL_TextMoreAllApp;
    RecyclerView RecyclerViewNew, RecyclerViewTop, RecyclerViewMoreApp, RecyclerViewMainAllApps, RecyclerViewMain;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    /**
     * Screen width in pixels, read from the default display in onCreateView. Each MainAdapter
     * takes 30 percent of it at construction, so it must be set before findControl builds the
     * adapters; left at 0, every icon would be sized 0 by 0.
     */
    int Width;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Any exception here is printed and the inflated layout is still returned. Failures this
        // catches include a missing activity or action bar, or a throwing loader. In that case the
        // later rows and the header click listeners stay unset.
        try {
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            // The title is set through the static MainActivity.activity field rather than
            // getActivity(), so that field must already be assigned when this fragment builds its
            // view.
            MainActivity.activity.getSupportActionBar().setTitle("Home");
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Width = display.getWidth();
            findControl(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Looks up every view first, then fills the five rows in a fixed order, and only then attaches
     * this fragment as the click listener for the four headers. Because the listeners come last,
     * they are attached only if every loader returns without throwing.
     */
    private void findControl(View rootView) {
        RecyclerViewMain = rootView.findViewById(R.id.RecyclerViewMain);
        RecyclerViewNew = rootView.findViewById(R.id.RecyclerViewNew);
        RecyclerViewTop = rootView.findViewById(R.id.RecyclerViewTop);
        RecyclerViewMoreApp = rootView.findViewById(R.id.RecyclerViewMoreApp);
        RecyclerViewMainAllApps = rootView.findViewById(R.id.RecyclerViewMainAllApps);

        RL_TextMore = rootView.findViewById(R.id.RL_TextMore);
        RL_TextMoreNew = rootView.findViewById(R.id.RL_TextMoreNew);
        RL_TextMoreTop = rootView.findViewById(R.id.RL_TextMoreTop);
        RL_TextMoreAllApp = rootView.findViewById(R.id.RL_TextMoreAllApp);
        NewRelaseData();
        TopAppData();
        MoreAppData();
        TrendingApp();
        AllAppsData();
        RL_TextMore.setOnClickListener(this);
        RL_TextMoreNew.setOnClickListener(this);
        RL_TextMoreTop.setOnClickListener(this);
        RL_TextMoreAllApp.setOnClickListener(this);
    }
    /**
     * Copies the "AppMaster" rows into a fresh list owned by this row's adapter, so later changes
     * to the shared moreApps list do not touch it.
     */
    private void AllAppsData() {
        ArrayList<AppMasterBeen> apps = new ArrayList<>();
        apps.addAll(databaseAdapter.getAllAppMasterMain("AppMaster"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewMainAllApps.setLayoutManager(layoutManager);
        MainAdapter mainAdapter = new MainAdapter(apps, getActivity());
        RecyclerViewMainAllApps.setAdapter(mainAdapter);

    }

    /**
     * Reads the same "TrendingMaster" table as MoreAppData, but into its own list. The shuffle
     * there therefore reorders only the more-apps row, and this row keeps the query's order.
     */
    private void TrendingApp() {
        ArrayList<AppMasterBeen> apps = new ArrayList<>();
        apps.addAll(databaseAdapter.getAllAppMasterMain("TrendingMaster"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewMain.setLayoutManager(layoutManager);
        MainAdapter mainAdapter = new MainAdapter(apps, getActivity());
        RecyclerViewMain.setAdapter(mainAdapter);


    }

    /**
     * Attaching the layout manager before the list is filled is harmless, since the adapter is set
     * only after addAll has run.
     */
    private void NewRelaseData() {
        ArrayList<AppMasterBeen> apps = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewNew.setLayoutManager(layoutManager);
        apps.addAll(databaseAdapter.getAllAppMasterMain("NewReleaseMaster"));
        MainAdapter mainAdapter = new MainAdapter(apps, getActivity());
        RecyclerViewNew.setAdapter(mainAdapter);
    }

    /**
     * Fills the top-apps row from "TopAppsMaster". Like the other rows, it passes a private copy
     * to its own MainAdapter.
     */
    private void TopAppData() {
        ArrayList<AppMasterBeen> apps = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewTop.setLayoutManager(layoutManager);
        apps.addAll(databaseAdapter.getAllAppMasterMain("TopAppsMaster"));
        MainAdapter mainAdapter = new MainAdapter(apps, getActivity());
        RecyclerViewTop.setAdapter(mainAdapter);
    }

    /**
     * Fills RecyclerViewMoreApp with the trending entries in a random order, using the shared
     * CommonUtilities.moreApps list as the adapter's data.
     */
    private void MoreAppData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerViewMoreApp.setLayoutManager(layoutManager);
        // The adapter keeps CommonUtilities.moreApps itself rather than a copy, so any
        // other code that edits that shared list changes this row. The shuffle reorders that list
        // in place each time the view is built.
        CommonUtilities.moreApps.clear();
        // Clearing first keeps the shared list from growing each time the view is rebuilt, for
        // example on return from the back stack. Without it, a table of 20 rows would show 40
        // entries after the second build.
        CommonUtilities.moreApps.addAll(databaseAdapter.getAllAppMasterMain("TrendingMaster"));
        Collections.shuffle(CommonUtilities.moreApps);
        MainAdapter mainAdapter = new MainAdapter(CommonUtilities.moreApps, getActivity());
        RecyclerViewMoreApp.setAdapter(mainAdapter);


    }

    /**
     * Each header creates a new MoreFragment whose "TableName" argument is both its title and its
     * table key. "Trending", "App", "New Release" and "Top Apps" become TrendingMaster, AppMaster,
     * NewReleaseMaster and TopAppsMaster there. addToBackStack(null) lets the back button return
     * to this screen.
     */
    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getFragmentManager();
        switch (view.getId()) {
            case R.id.RL_TextMore:
                Bundle bundle = new Bundle();
                Fragment fragment = new MoreFragment();
                bundle.putString("TableName", "Trending");
                fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                fragment.setArguments(bundle);
                break;
            case R.id.RL_TextMoreAllApp:
                Bundle bundle1 = new Bundle();
                Fragment fragment1 = new MoreFragment();
                bundle1.putString("TableName", "App");
                fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment1).addToBackStack(null).commit();
                fragment1.setArguments(bundle1);
                break;
            case R.id.RL_TextMoreNew:
                Bundle bundle2 = new Bundle();
                Fragment fragment2 = new MoreFragment();
                bundle2.putString("TableName", "New Release");
                fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment2).addToBackStack(null).commit();
                fragment2.setArguments(bundle2);
                break;
            case R.id.RL_TextMoreTop:
                Bundle bundle3 = new Bundle();
                Fragment fragment3 = new MoreFragment();
                bundle3.putString("TableName", "Top Apps");
                fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment3).addToBackStack(null).commit();
                fragment3.setArguments(bundle3);
                break;
        }

    }

    /**
     * Kept as an inner, non-static class so it can read the fragment's Width and appPrefs and call
     * getFragmentManager() from its click handlers.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {
        ArrayList<AppMasterBeen> arrayList;
        Context mContext;
        int w;

        public MainAdapter(ArrayList<AppMasterBeen> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            // Multiplying before dividing keeps integer math from truncating 30/100 to 0. For a
            // width of 1080, w = 1080 * 30 / 100 = 324 pixels.
            w = Width * 30 / 100;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_sub_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                // Replaces the icon's layout params with a w by w square on every bind, so
                // recycled holders always get the same size.
                holder.imgAppLogo.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                if (arrayList.get(position).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext).load(arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext).load(ImageUrl.PreviewImageUrl + arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                }
                // Both amounts are stored as strings and parsed on each bind, then added as
                // floats. For example, "2" and "1" display as "Get $3.0". A value that does not
                // parse throws here; the catch below then skips the name and click handler for
                // this bind.
                float installAmount = Float.parseFloat(arrayList.get(position).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(position).getDailyAmount());
                holder.txtAppInstallAmount.setText("Get $" + (installAmount + DayAmount));
                holder.txtAppName.setText(arrayList.get(position).getAppName());
                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener uses the position captured at bind time. The package and
                        // table names are written to AppPrefs before the transaction, because the
                        // new DetailFragment is given no arguments.
                        appPrefs.setInstallAppName(arrayList.get(position).getPackageName());
                        appPrefs.setTableName(arrayList.get(position).getTableName());
                        FragmentManager fragmentManager = getFragmentManager();
                        Fragment fragment = new DetailFragment();
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Shows at most 100 entries however large the table is: 250 rows display 100, while 40
            // rows display all 40.
            return arrayList.size() <= 100 ? arrayList.size() : 100;
        }

        /**
         * Caches the name, amount, icon and clickable container views of one main_sub_adapter
         * item, so binding avoids repeated lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName, txtAppInstallAmount;
            ImageView imgAppLogo;
            LinearLayout LL_Main;

            public MyViewHolder(View itemView) {
                super(itemView);
                txtAppName = itemView.findViewById(R.id.txtAppName);
                txtAppInstallAmount = itemView.findViewById(R.id.txtAppInstallAmount);
                imgAppLogo = itemView.findViewById(R.id.imgAppLogo);
                LL_Main = itemView.findViewById(R.id.LL_Main);
            }
        }
    }

}
