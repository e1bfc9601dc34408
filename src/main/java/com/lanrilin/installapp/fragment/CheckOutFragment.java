/*
 * Lets the user withdraw the locally stored balance. It shows the amount from AppPrefs, lets the
 * user pick Paypal or PayTm, and then opens a dialog that asks for an email or a mobile number
 * plus an amount. onClick sets the chosen method in the Type field, and showUpdateDialog, validate
 * and the submit handler all read it, so the user must pick the method before opening the dialog.
 * A submit that passes validation, the connection check and the 30 minimum becomes one Volley GET
 * built by getData. Its outcome shows either the success dialog or the network warning.
 */
package com.lanrilin.installapp.fragment;

import android.app.Dialog;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.Utils.ConnectionDetector;
import com.lanrilin.installapp.activities.MainActivity;
import com.lanrilin.installapp.adapter.DatabaseAdapter;

import org.json.JSONObject;

/**
 * Also serves as the single click listener for the update card, the user-name frame and both
 * payment frames, and dispatches on the view id.
 */
public class CheckOutFragment extends Fragment implements View.OnClickListener {
    CardView CardUpdate;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    ConnectionDetector cd;
    /**
     * Created once in each onCreateView and used only by getData, which adds every checkout
     * request to it.
     */
    private RequestQueue mVolleyQueue;
    private static final String TAG_REQUEST = "MY_TAG";
    ImageView imgCheckpaypal, imgCheckpaytm;
    JsonObjectRequest jsonObjRequest;
    /**
     * Holds the selected payout method. It starts as "Paypal", so the dialog shows the email field
     * if the user never taps a method. All comparisons ignore case, so "PayTm" simply takes the
     * non-Paypal branches.
     */
    String Type = "Paypal";
    FrameLayout FL_Paypal, FL_Paytm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_out, container, false);
        // Everything sits inside one try, so a failure here, for example inside findControls, is
        // only printed and the inflated view is still returned.
        try {
            cd = new ConnectionDetector(getActivity());
            MainActivity.activity.getSupportActionBar().setTitle("Checkout");
            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            mVolleyQueue = Volley.newRequestQueue(getActivity());
            findControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Looks up the views, sizes them as percentages of the screen width, wires the click listeners
     * and writes the current balance into the header.
     */
    private void findControls(View rootView) {
        CardUpdate = rootView.findViewById(R.id.CardUpdate);
        ImageView ImgEarnBack = rootView.findViewById(R.id.ImgEarnBack);
        imgCheckpaypal = rootView.findViewById(R.id.imgCheckpaypal);
        imgCheckpaytm = rootView.findViewById(R.id.imgCheckpaytm);
        TextView TotalEarns = rootView.findViewById(R.id.TotalEarns);
        FrameLayout LL_MainLayout = rootView.findViewById(R.id.LL_MainLayout);
        FL_Paypal = rootView.findViewById(R.id.FL_Paypal);
        FL_Paytm = rootView.findViewById(R.id.FL_Paytm);
        FrameLayout FL_UserName = rootView.findViewById(R.id.FL_UserName);
        LinearLayout LL_Paytm = rootView.findViewById(R.id.LL_Paytm);
        LinearLayout LL_Paypal = rootView.findViewById(R.id.LL_Paypal);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Every size below is a percentage of this pixel width, computed with integer math that
        // multiplies first and then truncates. On a 1080 px screen the back image gets 432 px, the
        // main layout a 97 px top margin, and the user-name frame a width of 756 px with a 615 px
        // top margin.
        int width = display.getWidth();


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((width * 40) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImgEarnBack.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.topMargin = width * 9 / 100;
        LL_MainLayout.setLayoutParams(layoutParams2);


        RelativeLayout.LayoutParams FL_UserName_PARAM = new RelativeLayout.LayoutParams((width * 70) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        FL_UserName_PARAM.addRule(RelativeLayout.CENTER_HORIZONTAL);
        FL_UserName_PARAM.topMargin = width * 57 / 100;
        FL_UserName.setLayoutParams(FL_UserName_PARAM);

        CardUpdate.setOnClickListener(this);
        FL_UserName.setOnClickListener(this);

        // The stored balance is shown as is only when it is neither empty nor a single space.
        // Otherwise a zero placeholder is shown, so this step does no number parsing.
        if (!appPrefs.getAmount().equals("") && !appPrefs.getAmount().equals(" ")) {
            TotalEarns.setText("$ " + appPrefs.getAmount());
        } else {
            TotalEarns.setText("$ 00.00");
        }

        //Paypal & Paytm
        LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (width * 12) / 100);
        // Both payment frames share this one params object. It is 12% of the width tall (129 px at
        // 1080), with 5% left and 14% right margins.
        layoutParams21.gravity = Gravity.CENTER;
        layoutParams21.leftMargin = (width * 5) / 100;
        layoutParams21.rightMargin = (width * 14) / 100;

        FL_Paypal.setLayoutParams(layoutParams21);
        FL_Paytm.setLayoutParams(layoutParams21);

        FL_Paypal.setBackgroundResource(R.drawable.dialog_button);
        FL_Paytm.setBackgroundResource(R.drawable.dialog_button);

        FL_Paypal.setOnClickListener(this);
        FL_Paytm.setOnClickListener(this);


        // The ripple drawable exists only from Lollipop on. Older devices keep the background from
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LL_Paytm.setBackgroundResource(R.drawable.ripple_effect_rect);
            LL_Paypal.setBackgroundResource(R.drawable.ripple_effect_rect);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.CardUpdate:
                // The withdraw dialog opens only when the stored balance is above 50. A balance of
                // exactly "50" shows the toast, while "50.5" opens the dialog.
                if (Float.parseFloat(appPrefs.getAmount()) <= 50) {
                    Toast.makeText(getActivity(), "Not Enough Amount", Toast.LENGTH_LONG).show();
                } else {
                    showUpdateDialog();
                }

                break;
            case R.id.FL_Paypal:
                // Records the method for the next dialog and shows only that method's check mark.
                // The two images are always set to opposite visibilities.
                Type = "Paypal";
                imgCheckpaypal.setVisibility(View.VISIBLE);
                imgCheckpaytm.setVisibility(View.INVISIBLE);
                break;
            case R.id.FL_Paytm:
                Type = "PayTm";
                imgCheckpaypal.setVisibility(View.INVISIBLE);
                imgCheckpaytm.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Warning shown both when the device has no connection at submit time and when a checkout
     * request fails. Its button only closes it.
     */
    public void alertDialog() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Network / Internet Problem !")
                .setContentText("App might not work properly!").setConfirmText("Continue!").showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).show();
    }

    /**
     * Shown from getData's success listener for any JSON response, whatever the response contains.
     */
    public void TranferDialog() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("SuccessFull").setContentText("Fund Transfer Successfully ").setConfirmText("Continue!").showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).show();
    }

    /**
     * Builds a modal dialog with no title from checkout_dialog. It shows the email field for
     * Paypal, the mobile field otherwise, and the amount field in both cases.
     */
    public void showUpdateDialog() {
        final Dialog alertDialogBuilder = new Dialog(getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setContentView(R.layout.checkout_dialog);


        final TextView btncancel = alertDialogBuilder.findViewById(R.id.btncancel);
        final TextView btnsubmit = alertDialogBuilder.findViewById(R.id.btnsubmit);
        final EditText editText = alertDialogBuilder.findViewById(R.id.editText);
        final EditText editTextEmail = alertDialogBuilder.findViewById(R.id.editTextEmail);
        final EditText editTextamount = alertDialogBuilder.findViewById(R.id.editTextamount);

        if (Type.equalsIgnoreCase("Paypal")) {
            editTextEmail.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        } else {
            editTextEmail.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }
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


                // Only the field that matches Type is checked. On failure that field carries the
                // error text and the dialog stays open, because both dismiss calls sit in the else
                // branch.
                if (!validate(editTextEmail, editText)) {
                    onSignupFailed(btnsubmit);
                } else {
                    // Without a connection the warning appears, and this dialog is still dismissed
                    // at the end of the branch.
                    if (cd.isConnectingToInternet()) {
                        // The amount defaults to 0, so an empty or unreadable entry fails the same
                        // 30 check. For example, "" becomes 0 and shows the toast, while "30"
                        // sends the request.
                        float amount = 0.0f;
                        if (Type.equalsIgnoreCase("Paypal")) {
                            try {
                                amount = Float.parseFloat(editTextamount.getText().toString());
                            } catch (NumberFormatException e) {
                                // an empty or unreadable amount stays 0 and is refused below
                            }
                            if (amount < 30) {
                                Toast.makeText(getActivity(), "please add 30 or above to Transfer your amount", Toast.LENGTH_LONG).show();
                            } else {
                                // Paypal sends the email, an empty mobile and flag 1. The amount
                                // goes out as the typed text, not the parsed float, so "30" and
                                // "30.0" reach the server as different strings.
                                getData("https://checkout.example/checkout.php?", editTextEmail.getText().toString(), "", "1", editTextamount.getText().toString());
                            }
                        } else {
                            try {
                                amount = Float.parseFloat(editTextamount.getText().toString());
                            } catch (NumberFormatException e) {
                                // an empty or unreadable amount stays 0 and is refused below
                            }
                            if (amount < 30) {
                                Toast.makeText(getActivity(), "please add 30 or above to Transfer your amount", Toast.LENGTH_LONG).show();
                            } else {
                                // PayTm sends an empty email, the typed mobile number and flag 2.
                                getData("https://checkout.example/checkout.php?", "", editText.getText().toString(), "2", editTextamount.getText().toString());
                            }

                        }
                        // The dialog closes after the amount check whether or not a request was
                        // sent, so a refused amount means opening the dialog again.
                        alertDialogBuilder.dismiss();
                    } else {
                        alertDialog();
                    }

                    alertDialogBuilder.dismiss();
                }
            }
        });

        // Not cancelable, so the back key and touches outside do nothing. Only the two buttons
        // close it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }


    /**
     * Re-enables the given view. The submit handler calls it with the submit button after
     * validation fails.
     */
    public void onSignupFailed(TextView CardUpdate) {
        CardUpdate.setEnabled(true);
    }

    /**
     * Checks only the field that matches Type, and sets or clears its error. Paypal needs a
     * non-empty string that matches Android's email pattern. Otherwise the mobile text must be
     * longer than five characters, so "12345" fails and "123456" passes, and nothing checks that
     * the characters are digits.
     */
    public boolean validate(EditText txtEmail, EditText txtPoneNo) {
        boolean valid = true;
        if (Type.equalsIgnoreCase("Paypal")) {
            String email = txtEmail.getText().toString();
            if (!(email.isEmpty()) && ((Patterns.EMAIL_ADDRESS).matcher(email).matches())) {
                txtEmail.setError(null);
            } else {
                txtEmail.setError("enter a valid email address");
                valid = false;
            }
        } else {
            String mobile = txtPoneNo.getText().toString();
            if (!(mobile.isEmpty()) && mobile.length() > 5) {
                txtPoneNo.setError(null);
            } else {
                txtPoneNo.setError("Enter Valid Mobile Number");
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Appends email, mobile, flag and amount as query parameters to url, which must already end in
     * '?'. The values the user typed go through Uri.encode so characters such as '@' or '+' stay
     * inside their own parameter. The flag is always the constant "1" or "2" and is appended as
     * is.
     */
    private void getData(String url, String email, String number, String flag, String Amount) {
        String url1 = url + "email" + "=" + Uri.encode(email);
        url1 = url1 + "&mobile" + "=" + Uri.encode(number);
        url1 = url1 + "&flag" + "=" + flag;
        url1 = url1 + "&amount" + "=" + Uri.encode(Amount);
        // Parsing and rebuilding give back the same string, which the request uses as its URL.
        Uri.Builder builder = Uri.parse(url1).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject _response) {
                        try {
                            TranferDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error-type branch is empty, so all failures end in the same
                        // network warning.
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                        try {
                            alertDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        //Adding request to the queue; no retry, so that a payout is never sent twice
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag marks every checkout request so the queue can cancel them together by this tag.
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }


}
