/*
 * Wraps one private SharedPreferences file as string getters and setters, one pair per key name
 * held in the fields below. Each getter returns an empty string when its key was never written.
 * Each setter commits through the single editor created in the constructor.
 */
package com.lanrilin.installapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public static final String USER_PREFS = "USER PREFS";
    public SharedPreferences appSharedPref;
    public SharedPreferences.Editor prefEditor;
    public String Email="Email";
    public String Amount="Amount";
    public String PhoneNo="PhoneNo";
    public String BIT128 = "BIT128";
    public String isIntroCompleted = "isIntroCompleted";
    /**
     * The stored key here is the literal text "true", not the field name.
     */
    public String isRatingDialog = "true";
    String Agrement="Agrement";
    String InstallAppName="InstallAppName";
    String TableName="TableName";
    String AppOfTheDayCDate="AppOfTheDayCDate";
    String AppOfTheDayPackage="AppOfTheDayPackage";
    /**
     * Every instance opens the same USER PREFS file, so a value written through one instance is
     * visible through another.
     */
    public AppPrefs(Context mContext) {
        appSharedPref = mContext.getSharedPreferences(USER_PREFS,
                Context.MODE_PRIVATE);
        prefEditor = appSharedPref.edit();
    }

    public String getisIntroCompleted() {
        return appSharedPref.getString(isIntroCompleted, "");
    }

    public void setisIntroCompleted(String _isIntroCompleted) {
        // commit writes synchronously, so the value is persisted by the time the call returns.
        prefEditor.putString(isIntroCompleted, _isIntroCompleted).commit();
    }

    public String getBIT128() {
        return appSharedPref.getString(BIT128, "");
    }

    public void setBIT128(String bit128) {
        prefEditor.putString(BIT128, bit128).commit();
    }

    public String getisRatingDialog() {
        return appSharedPref.getString(isRatingDialog, "");
    }

    public void setisRatingDialog(String _isRatingDialog) {
        prefEditor.putString(isRatingDialog,_isRatingDialog).commit();
    }

    public String getTableName() {
        return appSharedPref.getString(TableName, "");
    }

    public void setTableName(String tableName) {
        prefEditor.putString(TableName, tableName).commit();
    }

    public String getInstallAppName() {
        return appSharedPref.getString(InstallAppName, "");
    }

    public void setInstallAppName(String installAppName) {
        prefEditor.putString(InstallAppName, installAppName).commit();
    }

    public String getAppOfTheDayCDate() {
        return appSharedPref.getString(AppOfTheDayCDate, "");
    }

    public void setAppOfTheDayCDate(String appOfTheDayCDate) {
        prefEditor.putString(AppOfTheDayCDate, appOfTheDayCDate).commit();
    }


    public String getAppOfTheDayPackage() {
        return appSharedPref.getString(AppOfTheDayPackage, "");
    }

    public void setAppOfTheDayPackage(String appOfTheDayPackage) {
        prefEditor.putString(AppOfTheDayPackage, appOfTheDayPackage).commit();
    }

    /**
     * Agreement treats only the exact value "true" as accepted. Any other value, including the
     * empty default, shows the agreement screen again.
     */
    public String getAgrement() {
        return appSharedPref.getString(Agrement, "");
    }

    public void setAgrement(String agrement) {
        prefEditor.putString(Agrement, agrement).commit();
    }

    /**
     * Logout in MainActivity resets this value and the email to empty strings.
     */
    public String getPhoneNo() {
        return appSharedPref.getString(PhoneNo, "");
    }

    public void setPhoneNo(String phoneNo) {
        prefEditor.putString(PhoneNo, phoneNo).commit();
    }

    public String getEmail() {
        return appSharedPref.getString(Email, "");
    }

    public void setEmail(String email) {
        prefEditor.putString(Email, email).commit();
    }

    /**
     * The amount is kept as text. MainActivity seeds it with "0.0" when it is blank and shows it
     * in the toolbar menu.
     */
    public String getAmount() {
        return appSharedPref.getString(Amount, "");
    }

    public void setAmount(String amount) {
        prefEditor.putString(Amount, amount).commit();
    }
}
