/*
 * Lists the entries that the local database returns for "TrendingMaster" in a vertical
 * RecyclerView, at most 100 rows, under the action-bar title "Trending". onCreateView creates the
 * AppPrefs and DatabaseAdapter helpers and stores the display width, and findContrls then reads
 * the rows and installs the inner adapter, which inflates tranding_sub_adapter items. Binding
 * fills the icon, the name, the description and the summed install and daily amounts. A tap saves
 * the entry's package name and table name in AppPrefs and pushes an argument-less DetailFragment
 * into MainContainer on the back stack.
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

public class TrandingFragment extends Fragment {

    RecyclerView RecyclerViewNew;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    /**
     * Display width in pixels; it must be set before the adapter is constructed, since the
     * constructor derives w from it.
     */
    int Width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_tranding, container, false);
        // Every step inside is guarded: an exception, for instance from a missing support action
        // bar or the database query, is only printed, and the fragment still returns its layout,
        // possibly without a list adapter.
        try {
            MainActivity.activity.getSupportActionBar().setTitle("Trending");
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
        // The query result is copied into a fresh ArrayList owned by the adapter rather than
        // handed over directly.
        apps.addAll(databaseAdapter.getAllAppMasterMain("TrendingMaster"));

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
            // Integer arithmetic truncates, e.g. a width of 720 gives 21600 / 100 = 216 and 719
            // gives 21570 / 100 = 215.
            w = ((Width * 30) / 100);
        }

        @Override
        public TrendingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tranding_sub_adapter, parent, false);

            return new TrendingAdapter.MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(TrendingAdapter.MyViewHolder holder, final int position) {

            try {

                if (arrayList.get(position).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext).load(arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext).load(ImageUrl.PreviewImageUrl + arrayList.get(position).getSmallIcon()).into(holder.imgAppLogo);
                }
                // Float.parseFloat throws on null or non-numeric text; the catch below then leaves
                // the name, description, amount and listener unset for this row.
                float installAmount = Float.parseFloat(arrayList.get(position).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(position).getDailyAmount());
                // The sum is printed as a float, e.g. "1" plus "0.25" shows "Get $1.25" and "4"
                // plus "1" shows "Get $5.0".
                holder.txtAmount.setText("Get $" + (installAmount + DayAmount));
                holder.txtAppName.setText(arrayList.get(position).getAppName());
                holder.txtAppInstallAmount.setText(arrayList.get(position).getDescription());

                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection is passed through preferences rather than fragment
                        // arguments, so both values have to be saved before the DetailFragment is
                        // shown.
                        appPrefs.setInstallAppName(arrayList.get(position).getPackageName());
                        appPrefs.setTableName(arrayList.get(position).getTableName());
                        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
                        DetailFragment detailFragment = new DetailFragment();
                        // Replacing MainContainer and adding to the back stack means pressing Back
                        // pops the detail screen and shows this list again.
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
         * Looks up each row view once when the item is inflated, so onBindViewHolder can reuse the
         * references every time the holder is recycled.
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
