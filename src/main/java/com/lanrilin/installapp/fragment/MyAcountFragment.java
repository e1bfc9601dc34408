/*
 * Lists the apps recorded as installed in the local database, each row showing its icon, name,
 * install reward and a running daily total. onCreateView reads every row from
 * DatabaseAdapter.getAllInstallApp into a list, hides the no-data layout when the list has rows,
 * and hands the list to the inner EarnDetailAdapter. The adapter works out each row's accrued
 * total at bind time from the stored install date and the current clock, so totals grow from day
 * to day without any stored value changing. Width must be set before the adapter is built, because
 * the adapter's constructor reads it.
 */
package com.lanrilin.installapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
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
import com.lanrilin.installapp.Utils.TimeAgo;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;
import com.lanrilin.installapp.beens.AppMasterBeen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyAcountFragment extends Fragment {
    RecyclerView RecyclerViewMain;
    int Width;
    ArrayList<AppMasterBeen> appMasterBeens;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_acount, container, false);
        try {
            // Any exception in this block skips the remaining setup, and the bare inflated layout
            // is returned without a list adapter.
            MainActivity.activity.getSupportActionBar().setTitle("My Account");
            appPrefs=new AppPrefs(getActivity());
            databaseAdapter=new DatabaseAdapter(getActivity());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Raw pixel width of the default display, stored before EarnDetailAdapter is
            // constructed so that its constructor can derive w from it.
            Width = display.getWidth();
            RecyclerViewMain=rootView.findViewById(R.id.RecyclerViewMain);

            appMasterBeens=new ArrayList<>();
            // The rows are copied into a new list, so the adapter holds its own list rather than
            // the collection the database adapter returned.
            appMasterBeens.addAll(databaseAdapter.getAllInstallApp());
            LinearLayout LL_NoDataFound=rootView.findViewById(R.id.LL_NoDataFound);
            // Only the non-empty case changes visibility; with zero rows the no-data layout keeps
            // the visibility it was inflated with.
            if (appMasterBeens.size()>0){
                LL_NoDataFound.setVisibility(View.GONE);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            RecyclerViewMain.setLayoutManager(layoutManager);
            EarnDetailAdapter earnDetailAdapter=new EarnDetailAdapter(appMasterBeens,getActivity());
            RecyclerViewMain.setAdapter(earnDetailAdapter);


        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Binds each AppMasterBeen in the list it was given to an earn_detal_sub_adapter row. It uses
     * mContext for Glide image loading.
     */
    public class EarnDetailAdapter extends RecyclerView.Adapter<EarnDetailAdapter.MyViewHolder> {
        ArrayList<AppMasterBeen> arrayList;
        Context mContext;
        int w;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtAppName,txtAmount,txtAppInstallAmount,txtAppTotalDayAmount;
            ImageView imgAppLogo;
            LinearLayout LL_Main;
            RelativeLayout RL_InstallNow;

            public MyViewHolder(View view) {
                super(view);
                txtAppName=view.findViewById(R.id.txtAppName);
                txtAppTotalDayAmount=view.findViewById(R.id.txtAppTotalDayAmount);
                txtAppInstallAmount=view.findViewById(R.id.txtAppInstallAmount);
                txtAmount=view.findViewById(R.id.txtAmount);
                imgAppLogo=view.findViewById(R.id.imgAppLogo);
                LL_Main=view.findViewById(R.id.LL_Main);
                RL_InstallNow=view.findViewById(R.id.RL_InstallNow);

            }
        }
        public EarnDetailAdapter(ArrayList<AppMasterBeen> arrayList,Context mContext) {
            this.arrayList = arrayList;
            this.mContext=mContext;
            // w is 30% of the screen width with integer truncation, for example 1080 * 30 / 100 =
            // 324.
            w = (Width*30)/100;

        }



        @Override
        public EarnDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.earn_detal_sub_adapter, parent, false);


            return new MyViewHolder(itemView);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int posi) {
            try {

                if (arrayList.get(posi).getSmallIcon().startsWith("https://")) {
                    Glide.with(mContext).load(arrayList.get(posi).getSmallIcon()).into(holder.imgAppLogo);
                } else {
                    Glide.with(mContext).load(ImageUrl.PreviewImageUrl + arrayList.get(posi).getSmallIcon()).into(holder.imgAppLogo);
                }

                // The amounts are stored as strings. A non-numeric value throws here, the outer
                // catch handles it, and the remaining text fields of the row are not set.
                float Ammount = Float.parseFloat(arrayList.get(posi).getInstallAmount());
                float DayAmount = Float.parseFloat(arrayList.get(posi).getDailyAmount());

                  // This first text is the install amount plus one day's amount, for example 1.5 +
                  // 0.25 gives "Get $1.75". It is replaced below when the install date is not
                  // today.
                  holder.txtAmount.setText("Get $" +(Ammount + DayAmount)) ;
                holder.txtAppName.setText(arrayList.get(posi).getAppName());
                holder.txtAppInstallAmount.setText("$"+arrayList.get(posi).getInstallAmount());

                    try {
                        Calendar calendar = Calendar.getInstance();
                        // Today is formatted in the same dd-MM-yyyy pattern the install date is
                        // compared against, so an app installed today matches as plain text and
                        // takes the $0.0 branch.
                        SimpleDateFormat dateFormatCompare = new SimpleDateFormat("dd-MM-yyyy");
                        String Current=dateFormatCompare.format(calendar.getTime());

                        if (!Current.equals(arrayList.get(posi).getInstallDate()))
                        {
                            try {
                                String myTimestamp = arrayList.get(posi).getInstallDate();
                                SimpleDateFormat dateFormatOp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                // The install date is parsed as midnight of that day and the
                                // current time to the second, so timeDiff is the milliseconds
                                // elapsed since the start of the install day.
                                Date installTime = dateFormatOp.parse(myTimestamp +" 00:00:00");

                                String currentDate = (String) DateFormat.format("dd-MM-yyyy HH:mm:ss",
                                        Calendar.getInstance().getTime()); //Get current date
                                Date currentTime = dateFormatOp.parse(currentDate);

                                long timeDiff = (currentTime.getTime() - installTime.getTime());
                                float Amount = Float.parseFloat(arrayList.get(posi).getDailyAmount());
                                // The text from TimeAgo.toDuration, with " s" removed, must parse
                                // as a number. That number times the daily amount is the accrued
                                // total, for example 3 * 0.25 shows $0.75. If parsing fails, the
                                // inner catch leaves this field unset and keeps the earlier "Get
                                // $" text.
                                holder.txtAppTotalDayAmount.setText("$" + String.valueOf(Amount*(Float.parseFloat(TimeAgo.toDuration(timeDiff).replace(" s", "")))));
                                float accruedAmount = Amount*(Float.parseFloat(TimeAgo.toDuration(timeDiff).replace(" s", "")));
                                // Replaces the one-day figure set above with the install amount
                                // plus the accrued total, for example 1.5 + 0.75 gives "Get
                                // $2.25".
                                holder.txtAmount.setText("Get $" +(Ammount + accruedAmount)) ;
                            } catch (Exception j) {
                                j.printStackTrace();
                            }
                        }else {
                            holder.txtAppTotalDayAmount.setText("$0.0");
                        }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }


            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor, which is the list of database rows built
            // in onCreateView.
            return arrayList.size();
        }
    }

}
