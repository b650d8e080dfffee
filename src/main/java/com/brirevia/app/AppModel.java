/*
 * Holds per-screen state: the user info, the main tab host, the current training activity and a
 * lock flag. It also keeps static login, password and remember values that are stored in a private
 * settings file. lock and unlock set the flag and enable or disable every tab in the host's tab
 * widget. readSettings and writeSettings use one fixed order: login, then password, then the
 * boolean.
 */
package com.brirevia.app;

import android.content.Context;
import android.widget.TabHost;

import com.brirevia.domain.UserInfo;
import com.brirevia.ui.training.TrainingActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Application static model.
 */
public class AppModel {

    /** User information */
    private UserInfo userInfo = new UserInfo();
    private TabHost mainTabHost;
    private TrainingActivity trainingActivity;
    /**
     * Changed only by lock and unlock, which keep it in step with whether the tabs are enabled.
     */
    private boolean locked = false;
    private static final String USER_SETTINGS = "settings.ts";
    private static final String USER_SETTINGS_TMP = USER_SETTINGS + ".tmp";
    /**
     * Static, so these values are shared by all AppModel instances and remain when AppFacade.clear
     * drops the model.
     */
    private static String userLogin;
    private static String userPassword;
    private static boolean remeber;

    public AppModel() {
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public TabHost getMainTabHost() {
        return mainTabHost;
    }

    public void setMainTabHost(TabHost mainTabHost) {
        this.mainTabHost = mainTabHost;
    }

    public TrainingActivity getTrainingActivity() {
        return trainingActivity;
    }

    public void setTrainingActivity(TrainingActivity trainingActivity) {
        this.trainingActivity = trainingActivity;
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        this.locked = true;
        changeTabEnable(false);
    }

    public void unlock() {
        this.locked = false;
        changeTabEnable(true);
    }

    private void changeTabEnable(boolean state) {
        // Does nothing when the tab host or its widget is absent, so calling lock before
        // setMainTabHost changes only the flag.
        if (this.mainTabHost != null && this.mainTabHost.getTabWidget() != null) {
            for (int i = 0; i < this.mainTabHost.getTabWidget().getChildCount(); i++) {
                this.mainTabHost.getTabWidget().getChildAt(i).setEnabled(state);
            }
        }
    }

    public void setGpsLevel(int level) {
        // The level is dropped when no training activity is registered; AppFacade keeps its own
        // copy.
        if (trainingActivity != null) {
            trainingActivity.setGpsLevel(level);
        }
    }

    public static String getUserLogin() {
        return userLogin;
    }

    public static void setUserLogin(String userLogin) {
        AppModel.userLogin = userLogin;
    }

    public static String getUserPassword() {
        return userPassword;
    }

    public static void setUserPassword(String userPassword) {
        AppModel.userPassword = userPassword;
    }

    public static boolean isRemeber() {
        return remeber;
    }

    public static void setRemeber(boolean remeber) {
        AppModel.remeber = remeber;
    }

    public static void readSettings(Context ctx) {
        try {

            // A missing or short file is caught and printed. Fields read before the failure keep
            // their new values, and the rest keep their old ones.
            FileInputStream fis = ctx.openFileInput(USER_SETTINGS);
            DataInputStream dis = new DataInputStream(fis);

            try {
                userLogin = dis.readUTF();
                userPassword = dis.readUTF();
                remeber = dis.readBoolean();
            } finally {
                dis.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The write order here must match readSettings. A null login or password makes writeUTF throw
     * and the exception is only printed. The file is written under a temporary name and renamed
     * only when complete, so a failed write keeps the settings saved before.
     */
    public static void writeSettings(Context ctx)

    {

        try {
            FileOutputStream fos = ctx.openFileOutput(USER_SETTINGS_TMP, Context.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);

            try {
                dos.writeUTF(userLogin);
                dos.writeUTF(userPassword);
                dos.writeBoolean(remeber);
            } finally {
                dos.close();
                fos.close();
            }
            ctx.getFileStreamPath(USER_SETTINGS_TMP).renameTo(ctx.getFileStreamPath(USER_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
