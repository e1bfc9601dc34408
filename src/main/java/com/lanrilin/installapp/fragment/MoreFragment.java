/*
 * Shows one table of app entries as a vertical list, chosen by the "TableName" argument that
 * MainFragment's headers pass in. onCreateView reads the argument, shows it as the toolbar title,
 * and records the screen width before findContrls builds the list. The table key is the argument
 * with spaces removed plus "Master". "New Release" gets NewReleaseMoreAdapter, capped at 100
 * entries, and any other name gets TrendingAdapter, which shows every row. Both adapters bind
 * icon, summed amount, name and description into their own item layouts. On tap, both store the
 * entry's package and table names in AppPrefs before opening a DetailFragment.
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
import com.lanrilin.installapp.Utils.ImageUrl;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.beens.AppMasterBeen;

import java.util.ArrayList;

public class MoreFragment extends Fragment {
    RecyclerView RecyclerViewNew;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    /**
     * Holds the argument exactly as passed, spaces included. It serves both as the toolbar title
     * and, after reshaping in findContrls, as the table key.
     */
    String TableName;
    int Width;

    public MoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // If the fragment was created without arguments, getArguments() returns null. The
        // resulting exception is printed and the bare layout is returned with no adapter attached.
        try {
            TableName = getArguments().getString("TableName");
            MainActivity.activity.getSupportActionBar().setTitle(TableName);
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

    /**
     * Builds the list for the chosen table and picks the adapter by comparing the spaced title,
     * ignoring case.
     */
    private void findContrls(View rootView) {
        RecyclerViewNew = rootView.findViewById(R.id.RecyclerViewNew);
        ArrayList<AppMasterBeen> apps = new ArrayList<>();
        // "Top Apps" becomes "TopAppsMaster" and "New Release" becomes "NewReleaseMaster",
        // matching the table names MainFragment reads for the same rows.
        apps.addAll(databaseAdapter.getAllAppMasterMain(TableName.replace(" ", "") + "Master"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerViewNew.setLayoutManager(layoutManager);
        // Only this exact title, in any letter case, selects the new-release layout. "Trending",
        // "App" and "Top Apps" all fall through to TrendingAdapter.
        if (TableName.equalsIgnoreCase("New Release")) {
            NewReleaseMoreAdapter mainAdapter = new NewReleaseMoreAdapter(apps, getActivity());
            RecyclerViewNew.setAdapter(mainAdapter);
        } else {
            TrendingAdapter mainAdapter = new TrendingAdapter(apps, getActivity());
            RecyclerViewNew.setAdapter(mainAdapter);
        }
    }

    /**
     * Used only for the new-release table. It binds into new_release_sub_adapter items and shows
     * at most 100 of them.
     */
    public class NewReleaseMoreAdapter extends RecyclerView.Adapter<NewReleaseMoreAdapter.MyViewHolder> {
        ArrayList<AppMasterBeen> arrayList;
        Context mContext;
        int w;

        public NewReleaseMoreAdapter(ArrayList<AppMasterBeen> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            w = Width * 30 / 100;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_release_sub_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                if (arrayList.get(position).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext).load(arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext).load(ImageUrl.PreviewImageUrl + arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                }
                // The install and daily amounts are parsed and summed, so "0.5" and "0.25" display
                // as "Get $0.75". A value that does not parse throws, and the catch then skips the
                // name, the description and the click handler.
                float installAmount = Float.parseFloat(arrayList.get(position).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(position).getDailyAmount());
                holder.txtAmount.setText("Get $" + (installAmount + DayAmount));
                holder.txtAppName.setText(arrayList.get(position).getAppName());
                // The description is placed in the txtAppInstallAmount view, while the summed
                // amount goes to txtAmount.
                holder.txtAppInstallAmount.setText(arrayList.get(position).getDescription());
                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the tapped entry's package and table names before the swap, since
                        // DetailFragment is created without arguments. The back stack entry lets
                        // back return to this list.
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
            // Caps the list at 100 entries: a table of 150 rows shows 100, while one of 30 shows
            // all 30.
            return arrayList.size() <= 100 ? arrayList.size() : 100;
        }

        /**
         * Caches the views of one new_release_sub_adapter item, keyed by the same ids the bind
         * method fills.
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

    /**
     * Serves every table other than the new-release one, binding into more_sub_adapter items. Its
     * bind steps match NewReleaseMoreAdapter.
     */
    public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.MyViewHolder> {
        ArrayList<AppMasterBeen> arrayList;
        Context mContext;
        int w;

        public TrendingAdapter(ArrayList<AppMasterBeen> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            w = Width * 30 / 100;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.more_sub_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {

                if (arrayList.get(position).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext).load(arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext).load(ImageUrl.PreviewImageUrl + arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                }
                // Sums the parsed amounts for display, for example "3" and "2" give "Get $5.0". A
                // parse failure stops this bind before the name, description and click handler are
                // set.
                float installAmount = Float.parseFloat(arrayList.get(position).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(position).getDailyAmount());
                holder.txtAmount.setText("Get $" + (installAmount + DayAmount));
                holder.txtAppName.setText(arrayList.get(position).getAppName());
                holder.txtAppInstallAmount.setText(arrayList.get(position).getDescription());
                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the tapped entry's package and table names to AppPrefs first,
                        // then replaces the container with a new DetailFragment on the back stack.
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
            // Unlike NewReleaseMoreAdapter, there is no cap here: a table of 250 rows shows all
            // 250.
            return arrayList.size();
        }

        /**
         * Caches the views of one more_sub_adapter item for the bind method.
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
