/*
 * Reads the permissions the manifest requests and keeps those that Android grants at run time and
 * that are still denied, then asks for all of them in one system dialog. Whether the user grants
 * or refuses, and also when nothing is missing, goOn chooses the next screen from the stored email
 * and finishes this activity, so Back never returns here.
 */
package com.lanrilin.installapp.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.lanrilin.installapp.Utils.AppPrefs;

import java.util.ArrayList;

/**
 * Step after the agreement: asks for the manifest's run-time permissions that are not granted yet,
 * then goes on to RegisterActivity when no email is stored, else to MainActivity.
 */
public class MultiplePermissionsActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> missing = new ArrayList<>();
        try {
            // requestedPermissions is null when the manifest requests none, which is why the loop
            // below falls back to an empty array.
            String[] requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                if (isRuntimePermission(permission) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the list stays empty and the activity moves
            // straight on.
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            goOn();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Returns true only for permissions whose base protection level is dangerous, which are the
     * ones that need a run-time prompt. Normal and signature permissions return false, and so do
     * names the system does not know.
     */
    private boolean isRuntimePermission(String permission) {
        try {
            PermissionInfo info = getPackageManager().getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are never read, so a refused permission still leads to the next
        // screen.
        goOn();
    }

    private void goOn() {
        // An empty stored email means no one has registered yet, so registration comes before the
        // main screen.
        Class<?> next = new AppPrefs(this).getEmail().equals("") ? RegisterActivity.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
