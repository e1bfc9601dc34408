/*
 * Holds one app record as plain strings (identity, display text, image references, reward amounts
 * and the source table), with a getter and setter for each field. The two constructors differ only
 * in whether an install date is given. Amounts are stored as text, so callers such as the
 * app-of-the-day screen parse them with Float.parseFloat before showing or adding them.
 */
package com.lanrilin.installapp.beens;

public class AppMasterBeen {
    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without going through the accessors.
     */
    String Id, AppName, PackageName, Description, Logo, SmallIcon;
    String Promo, InstallAmount, DailyAmount, TableName;
    /**
     * Stays null when the ten-argument constructor is used, until setInstallDate is called.
     */
    String InstallDate;

    public AppMasterBeen(String id, String appName, String packageName, String description, String logo, String smallIcon, String promo, String installAmount, String dailyAmount, String tableName) {
        Id = id;
        AppName = appName;
        PackageName = packageName;
        Description = description;
        Logo = logo;
        SmallIcon = smallIcon;
        Promo = promo;
        InstallAmount = installAmount;
        DailyAmount = dailyAmount;
        TableName = tableName;
    }

    /**
     * The argument order differs from the ten-argument form because installDate comes just before
     * tableName. Passing the two strings the other way round still compiles but stores each value
     * in the other field.
     */
    public AppMasterBeen(String id, String appName, String packageName, String description, String logo, String smallIcon, String promo, String installAmount, String dailyAmount, String installDate, String tableName) {
        Id = id;
        AppName = appName;
        PackageName = packageName;
        Description = description;
        Logo = logo;
        SmallIcon = smallIcon;
        Promo = promo;
        InstallAmount = installAmount;
        DailyAmount = dailyAmount;
        InstallDate = installDate;
        TableName = tableName;
    }

    /**
     * The fragment's row click handlers copy this value into preferences along with the package
     * name.
     */
    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getInstallDate() {
        return InstallDate;
    }

    public void setInstallDate(String installDate) {
        InstallDate = installDate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getSmallIcon() {
        return SmallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        SmallIcon = smallIcon;
    }

    public String getPromo() {
        return Promo;
    }

    public void setPromo(String promo) {
        Promo = promo;
    }

    public String getInstallAmount() {
        return InstallAmount;
    }

    public void setInstallAmount(String installAmount) {
        InstallAmount = installAmount;
    }

    public String getDailyAmount() {
        return DailyAmount;
    }

    public void setDailyAmount(String dailyAmount) {
        DailyAmount = dailyAmount;
    }
}
