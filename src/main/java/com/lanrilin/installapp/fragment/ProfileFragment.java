/*
 * Shows and edits the user profile held in AppPrefs: email, phone number, a user name taken from
 * the email, and total earnings. findControls sizes the header views as fractions of the screen
 * width, applies asset fonts, fills the fields from AppPrefs and registers click listeners.
 * onClick opens the update dialog for CardUpdate. Submitting the dialog runs validate on both
 * inputs, saves them to AppPrefs, and refreshes only the user name text on this screen; the email
 * and phone fields here keep their old text.
 */
package com.lanrilin.installapp.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    TextView txtUserName;
    EditText txtEmail,txtPoneNo;
    CardView CardUpdate;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        try {
            MainActivity.activity.getSupportActionBar().setTitle("User Profile");
            databaseAdapter=new DatabaseAdapter(getActivity());
            appPrefs=new AppPrefs(getActivity());
            // appPrefs must exist before findControls, which reads the email, phone and amount
            // from it.
            findControls(rootView);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    private void findControls(View rootView) {
        txtEmail=rootView.findViewById(R.id.txtEmail);
        txtPoneNo=rootView.findViewById(R.id.txtPoneNo);
        CardUpdate=rootView.findViewById(R.id.CardUpdate);
        ImageView ImgEarnBack=rootView.findViewById(R.id.ImgEarnBack);
        TextView TotalEarns=rootView.findViewById(R.id.TotalEarns);
        txtUserName=rootView.findViewById(R.id.txtUserName);

        FrameLayout LL_MainLayout=rootView.findViewById(R.id.LL_MainLayout);
        FrameLayout FL_UserName=rootView.findViewById(R.id.FL_UserName);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // ImgEarnBack is 40% of the screen width and centred, for example 1080 * 40 / 100 = 432
        // px.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width*40/100, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        ImgEarnBack.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin is 9% of the width with integer truncation, for example 9720 / 100 = 97
        // px on a 1080 px screen.
        layoutParams.topMargin=(width*9)/100;
        LL_MainLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width*70/100, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // FL_UserName is 70% wide and sits 57% of the width down, for example 756 px wide with a
        // 615 px margin on a 1080 px screen.
        layoutParams2.topMargin=(width*57)/100;
        FL_UserName.setLayoutParams(layoutParams2);


        Typeface ROBOTOLIGHT = Typeface.createFromAsset(getActivity().getAssets(), "font/ROBOTO-LIGHT.TTF");
        Typeface LatoBold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        txtEmail.setTypeface(ROBOTOLIGHT);
        // The email field is display-only here; it can be changed only through the update dialog.
        txtEmail.setEnabled(false);
        txtPoneNo.setTypeface(ROBOTOLIGHT);
        txtUserName.setTypeface(LatoBold);
        String Username=appPrefs.getEmail();
        // The user name is the text before the first '@'. With no '@', indexOf returns -1 and
        // substring throws; onCreateView catches this, and the listeners and field texts below are
        // not set.
        int index = Username.indexOf('@');
        Username = Username.substring(0, index);
        txtUserName.setText(Username);
        CardUpdate.setOnClickListener(this);
        // onClick acts only on CardUpdate's id, so a tap on FL_UserName falls through the switch
        // and does nothing.
        FL_UserName.setOnClickListener(this);
        txtPoneNo.setText(appPrefs.getPhoneNo());
        txtEmail.setText(appPrefs.getEmail());
        // An empty or single-space amount shows the placeholder "$ 00.00"; any other stored value
        // is shown after "$ ".
        if (!appPrefs.getAmount().equals("") && !appPrefs.getAmount().equals(" "))
        {
            TotalEarns.setText("$ "+appPrefs.getAmount());
        }else {
            TotalEarns.setText("$ 00.00");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.CardUpdate:
                showUpdateDialog();

                break;
        }
    }

    public void showUpdateDialog(){
        // A title-less dialog prefilled from AppPrefs. It is built anew on each call and closed by
        // its own buttons.
        final Dialog alertDialogBuilder = new Dialog(getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.update_profile_dialog);
        final TextView btncancel = alertDialogBuilder.findViewById(R.id.btncancel);
        final TextView btnsubmit = alertDialogBuilder.findViewById(R.id.btnsubmit);
        final EditText editText = alertDialogBuilder.findViewById(R.id.editText);
        final EditText editTextEmail = alertDialogBuilder.findViewById(R.id.editTextEmail);
        editTextEmail.setText(appPrefs.getEmail());
        editText.setText(appPrefs.getPhoneNo());

        // Ripple backgrounds are applied only on API 21 and above; older devices keep the
        // backgrounds from the dialog layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btncancel.setBackgroundResource(R.drawable.ripple_effect_rect);
            btnsubmit.setBackgroundResource(R.drawable.ripple_effect_rect);
        }

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure, validate has already set error messages on the fields and the dialog
                // stays open; onSignupFailed only re-enables the submit button.
                if (!validate(editTextEmail, editText)) {
                    onSignupFailed(btnsubmit);

                } else {
                    // The email has passed Patterns.EMAIL_ADDRESS, which requires an '@', so the
                    // substring below finds a valid index.
                    appPrefs.setEmail(editTextEmail.getText().toString());
                    appPrefs.setPhoneNo(editText.getText().toString());
                    String Username=appPrefs.getEmail();
                    int index = Username.indexOf('@');
                    Username = Username.substring(0, index);
                    txtUserName.setText(Username);
                    alertDialogBuilder.dismiss();
                }
            }
        });
        // With cancelable false, Back and outside taps do not close the dialog; only Cancel or a
        // valid submit does.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    public void onSignupFailed(TextView CardUpdate) {
        CardUpdate.setEnabled(true);
    }
    /**
     * Checks both fields without stopping at the first failure, so both can show errors at once.
     * The phone passes on length alone, needing six or more characters: "12345" fails and "123456"
     * passes.
     */
    public static boolean validate(EditText txtEmail,EditText txtPoneNo) {
        boolean valid = true;

        String email = txtEmail.getText().toString();
        String mobile = txtPoneNo.getText().toString();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            txtEmail.setError("enter a valid email address");
            valid = false;
        } else {
            // Passing null clears any error left from an earlier failed submit.
            txtEmail.setError(null);
        }

        if (mobile.isEmpty() || mobile.length()<=5) {
            txtPoneNo.setError("Enter Valid Mobile Number");
            valid = false;
        } else {
            txtPoneNo.setError(null);
        }

        return valid;
    }
}
