/*
 * Shows the entries that the local database returns for "TopAppsMaster" as a vertical RecyclerView
 * of at most 100 rows. onCreateView sets the action-bar title, builds the preference and database
 * helpers and records the screen width, then findContrls loads the rows and attaches the inner
 * adapter. Each bound row shows an icon, a name, a description and a summed amount. Tapping a row
 * stores that entry's package and table names in AppPrefs and replaces the main container with a
 * DetailFragment that receives no arguments.
 */
package com.lanrilin.installapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.lanrilin.installapp.Utils.ImageUrl;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.beens.AppMasterBeen;

import java.util.ArrayList;

public class TopFragment extends Fragment {

    RecyclerView RecyclerViewNew;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    /**
     * Screen width in pixels, set in onCreateView before findContrls runs, because the adapter's
     * constructor reads it.
     */
    int Width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_top_apps, container, false);
        // Any exception here, such as a NullPointerException when no support action bar is set or
        // a failing database read, is printed and swallowed, so the inflated layout is still
        // returned, possibly with no adapter attached.
        try {
            MainActivity.activity.getSupportActionBar().setTitle("Top Apps");
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Width = display.getWidth();
            findContrls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findContrls(View rootView) {
        RecyclerViewNew = rootView.findViewById(R.id.RecyclerViewNew);

        ArrayList<AppMasterBeen> apps = new ArrayList<>();
        // Copies the returned rows into a new list that the adapter keeps, so the adapter does not
        // hold the collection the database helper returned.
        apps.addAll(databaseAdapter.getAllAppMasterMain("TopAppsMaster"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerViewNew.setLayoutManager(layoutManager);
        TrendingAdapter mainAdapter = new TrendingAdapter(apps, getActivity());
        RecyclerViewNew.setAdapter(mainAdapter);
    }


    public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.MyViewHolder> {
        ArrayList<AppMasterBeen> arrayList;
        int w;
        Context mContext;


        public TrendingAdapter(ArrayList<AppMasterBeen> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            // Thirty percent of the screen width with integer division, e.g. 1080 gives 32400 /
            // 100 = 324 and 1079 gives 32370 / 100 = 323.
            w = ((Width * 30) / 100);
        }

        @Override
        public TrendingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.top_sub_adapter, parent, false);

            return new TrendingAdapter.MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(TrendingAdapter.MyViewHolder holder, final int position) {

            try {

                // Icons stored as full https URLs are loaded as they are; any other value, plain
                // http included, is treated as a path and appended to ImageUrl.PreviewImageUrl. A
                // null icon throws here, so nothing else in the row is set.
                if (arrayList.get(position).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext).load(arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext).load(ImageUrl.PreviewImageUrl + arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                }
                // Both amounts are stored as strings; a null or non-numeric value throws, the
                // catch logs it, and the text fields and click listener are left as they were.
                float installAmount = Float.parseFloat(arrayList.get(position).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(position).getDailyAmount());
                // Float concatenation always prints a decimal part, e.g. install "2.5" plus daily
                // "0.5" displays "Get $3.0".
                holder.txtAmount.setText("Get $" + (installAmount + DayAmount));
                holder.txtAppName.setText(arrayList.get(position).getAppName());
                holder.txtAppInstallAmount.setText(arrayList.get(position).getDescription());

                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen entry reaches the detail screen only through these two
                        // preference values, so they are written before the transaction is
                        // committed.
                        appPrefs.setInstallAppName(arrayList.get(position).getPackageName());
                        appPrefs.setTableName(arrayList.get(position).getTableName());
                        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
                        DetailFragment detailFragment = new DetailFragment();
                        // Adding the transaction to the back stack lets Back return to this list
                        // instead of leaving the activity.
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, detailFragment).addToBackStack(null).commit();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // at most 100 entries, never more than the list holds
            return Math.min(arrayList.size(), 100);
        }

        /**
         * Caches the row's child views once per inflated item so each bind can set them without
         * searching the layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName, txtAppInstallAmount, txtAmount;
            ImageView imgAppLogo;
            LinearLayout LL_Main;
            RelativeLayout RL_InstallNow;

            public MyViewHolder(View itemView) {
                super(itemView);
                txtAppName = itemView.findViewById(R.id.txtAppName);
                txtAppInstallAmount = itemView.findViewById(R.id.txtAppInstallAmount);
                txtAmount = itemView.findViewById(R.id.txtAmount);
                imgAppLogo = itemView.findViewById(R.id.imgAppLogo);
                LL_Main = itemView.findViewById(R.id.LL_Main);
                RL_InstallNow = itemView.findViewById(R.id.RL_InstallNow);
            }
        }
    }
}
