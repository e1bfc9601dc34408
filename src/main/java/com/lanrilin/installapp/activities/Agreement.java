/*
 * Gates entry on acceptance of the terms. If acceptance was saved earlier, the screen jumps
 * straight to MultiplePermissionsActivity and finishes. Otherwise the continue button stays
 * disabled until the checkbox is ticked. Confirming stores "true" through AppPrefs and moves on.
 * Tapping the condition text shows PrivacyPolicyFragment inside the layout's container.
 */
package com.lanrilin.installapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.fragment.PrivacyPolicyFragment;

public class Agreement extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout MainContainer;
    Button btncondition;
    CheckBox cbcondition;
    TextView tvcondition;
    AppPrefs appPrefs;
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (v.getId())
        {
            case R.id.tvcondition:
                PrivacyPolicyFragment privacyPolicyFragment= new PrivacyPolicyFragment();
                // Added to the back stack so that Back returns to the agreement.
                fragmentManager.beginTransaction().replace(R.id.MainContainer,privacyPolicyFragment).addToBackStack(null).commit();
                break;



        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        appPrefs = new AppPrefs(Agreement.this);
        // Only the exact string "true" skips this screen.
        if(appPrefs.getAgrement().equals("true")){
            Intent i = new Intent(Agreement.this, MultiplePermissionsActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            // finish removes this screen from the task, so Back from the next screen does not
            // return here.
            finish();
        }

        findcontrol();
        // Stays disabled until the checkbox listener enables it.
        btncondition.setEnabled(false);

    }
    private void findcontrol() {
        MainContainer= findViewById(R.id.MainContainer);

        btncondition=findViewById(R.id.btncondition);
        btncondition.setOnClickListener(this);

        cbcondition=findViewById(R.id.cbcondition);
        cbcondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    btncondition.setEnabled(true);
                    // Ticking replaces the button's listener with this one, which saves acceptance
                    // on click. Each tick installs a fresh listener.
                    btncondition.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPrefs.setAgrement("true");
                            Intent i = new Intent(Agreement.this, MultiplePermissionsActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }else{
                    // Unticking only disables the button. The confirm listener stays attached, but
                    // a disabled button receives no clicks.
                    btncondition.setEnabled(false);
                }
            }
        });

        tvcondition=findViewById(R.id.tvcondition);
        tvcondition.setOnClickListener(this);

    }
}
