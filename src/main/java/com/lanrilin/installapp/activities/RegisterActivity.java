/*
 * Collects the user's email and phone number and saves them in AppPrefs only after
 * ProfileFragment.validate accepts both fields, then replaces itself with MainActivity.
 * MultiplePermissionsActivity sends users here while no email is stored.
 */
package com.lanrilin.installapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrilin.installapp.R;
import com.lanrilin.installapp.Utils.AppPrefs;
import com.lanrilin.installapp.fragment.ProfileFragment;

/**
 * Asks for the email and phone number, checked by the profile's rules, and opens MainActivity.
 * Logout lands here too.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editTextEmail, editText;
    AppPrefs appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        appPrefs = new AppPrefs(RegisterActivity.this);
        editTextEmail = findViewById(R.id.editTextEmail);
        editText = findViewById(R.id.editText);
        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Using the profile's shared check means registration and profile edits accept the same
        // input. When the check fails, nothing is saved and the screen stays open.
        if (ProfileFragment.validate(editTextEmail, editText)) {
            appPrefs.setEmail(editTextEmail.getText().toString());
            appPrefs.setPhoneNo(editText.getText().toString());
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            // Finishing removes registration from the back stack, so Back from MainActivity does
            // not come back here.
            finish();
        }
    }
}
