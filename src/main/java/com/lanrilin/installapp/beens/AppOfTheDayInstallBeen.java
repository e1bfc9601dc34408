/*
 * Holds one row read by DatabaseAdapter.readAppsOfTheDay, with the amounts left as text for the
 * caller to parse.
 */
package com.lanrilin.installapp.beens;

/**
 * One candidate for the app of the day, with the amounts kept as Strings like AppMasterBeen.
 */
public class AppOfTheDayInstallBeen {
    String PackageName, AppName, Logo, InstallAmount, DailyAmount;

    /**
     * The arguments follow the column order of that query: package, name, logo, install amount and
     * daily amount.
     */
    public AppOfTheDayInstallBeen(String packageName, String appName, String logo, String installAmount, String dailyAmount) {
        PackageName = packageName;
        AppName = appName;
        Logo = logo;
        InstallAmount = installAmount;
        DailyAmount = dailyAmount;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getAppName() {
        return AppName;
    }

    public String getLogo() {
        return Logo;
    }

    public String getInstallAmount() {
        return InstallAmount;
    }

    public String getDailyAmount() {
        return DailyAmount;
    }
}
