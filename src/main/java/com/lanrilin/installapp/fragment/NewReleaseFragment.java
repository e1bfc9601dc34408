/*
 * Lists the apps stored in the NewReleaseMaster table of the local database and opens a detail
 * screen when a row is tapped. onCreateView sets the title, creates AppPrefs and DatabaseAdapter,
 * and records the screen width. It then calls findContrls, which needs databaseAdapter already set
 * in order to load the rows and attach NewReleaseAdapter. A tap writes the row's package name and
 * table name into AppPrefs, then replaces the MainContainer content with a new DetailFragment. The
 * selection is passed only through those preferences, not as fragment arguments.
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

public class NewReleaseFragment extends Fragment {
    RecyclerView RecyclerViewNew;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    int Width;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_release, container, false);
        try {
            MainActivity.activity.getSupportActionBar().setTitle("New Release");
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Width = display.getWidth();
            // This runs after databaseAdapter and Width are assigned, because findContrls queries
            // the database and the adapter's constructor reads Width.
            findContrls(rootView);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    private void findContrls(View rootView) {
        RecyclerViewNew=rootView.findViewById(R.id.RecyclerViewNew);
        ArrayList<AppMasterBeen>  apps= new ArrayList<>();
        // "NewReleaseMaster" is the table name passed to the query. The rows are copied into a
        // fresh list that the adapter then holds.
        apps.addAll(databaseAdapter.getAllAppMasterMain("NewReleaseMaster"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        RecyclerViewNew.setLayoutManager(layoutManager);
        NewReleaseAdapter  mainAdapter = new NewReleaseAdapter(apps,getActivity());
        RecyclerViewNew.setAdapter(mainAdapter);
    }

    /**
     * Binds each app in the list to a new_release_sub_adapter row and wires a tap on the row to
     * open DetailFragment.
     */
    public class NewReleaseAdapter extends RecyclerView.Adapter<NewReleaseAdapter.MyViewHolder> {
        ArrayList<AppMasterBeen> arrayList;
        Context mContext;
        int w;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName,txtAppInstallAmount,txtAmount;
            ImageView imgAppLogo;
            LinearLayout LL_Main;
            RelativeLayout RL_InstallNow;

            public MyViewHolder(View view) {
                super(view);
                txtAppName=view.findViewById(R.id.txtAppName);
                txtAppInstallAmount=view.findViewById(R.id.txtAppInstallAmount);
                txtAmount=view.findViewById(R.id.txtAmount);
                imgAppLogo=view.findViewById(R.id.imgAppLogo);
                LL_Main=view.findViewById(R.id.LL_Main);
                RL_InstallNow=view.findViewById(R.id.RL_InstallNow);

            }
        }
        public NewReleaseAdapter(ArrayList<AppMasterBeen> arrayList,Context mContext) {
            this.arrayList = arrayList;
            this.mContext=mContext;
            // 30% of the screen width, truncated, for example 1080 gives 324.
            w = (Width*30)/100;

        }



        @Override
        public NewReleaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_release_sub_adapter, parent, false);


            return new NewReleaseAdapter.MyViewHolder(itemView);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final NewReleaseAdapter.MyViewHolder holder, final int posi) {
            try {

                if (arrayList.get(posi).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext).load(arrayList.get(posi).getSmallIcon()).into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext).load(ImageUrl.PreviewImageUrl + arrayList.get(posi).getSmallIcon()).into(holder.imgAppLogo);
                }

                // A non-numeric amount string throws, and the catch below skips the rest of the
                // binding, including the click listener.
                float Ammount = Float.parseFloat(arrayList.get(posi).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(posi).getDailyAmount());

                // The label shows install plus one day's amount, for example 2.0 + 0.5 gives "Get
                // $2.5".
                holder.txtAmount.setText("Get $" +(Ammount + DayAmount)) ;
                holder.txtAppName.setText(arrayList.get(posi).getAppName());
                // In this row layout the install-amount view shows the app description, not an
                // amount.
                holder.txtAppInstallAmount.setText(arrayList.get(posi).getDescription());

                // The listener captures the bind-time position and reads the row from arrayList
                // only when the user taps.
                holder.LL_Main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preferences are written before the transaction so that the selected
                        // package and table are stored by the time DetailFragment is created.
                        appPrefs.setInstallAppName(arrayList.get(posi).getPackageName());
                        appPrefs.setTableName(arrayList.get(posi).getTableName());
                        // addToBackStack(null) lets Back pop DetailFragment and restore this list
                        // inside MainContainer.
                        FragmentManager fragmentManager = getFragmentManager();
                        DetailFragment detailFragment = new DetailFragment();
                        fragmentManager.beginTransaction()
                                .replace(R.id.MainContainer, detailFragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });

            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }

}
