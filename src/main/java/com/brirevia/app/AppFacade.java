/*
 * Keeps one shared instance that holds the app model, the current training data, statistics,
 * manual-entry settings and the last GPS level. It also handles navigation, dialogs, Facebook
 * posts and saving to disk. getInstance creates the instance on first use, and clear drops its
 * fields and the instance, so the next getInstance call builds a fresh one. Each save writes the
 * user info JSON and then the training JSON to a temporary file and renames it over the user info
 * file. loadUserInfo reads the two strings back in that order and copies chosen user fields into
 * the existing model. Every file method gets its Context from AppConstants, and each one catches
 * and prints its exceptions instead of passing them on.
 */
package com.brirevia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordevik.ui.splash.SplashActivity;
import com.torletor.facebook.FacebookManager;
import com.brirevia.app.settings.ManualEntrySettings;
import com.brirevia.domain.TrainingData;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.domain.UserInfo;
import com.brirevia.domain.statistics.Statistics;
import com.brirevia.managers.ActivityManager;
import com.brirevia.managers.TrackLocationManager;
import com.brirevia.ui.training.TrainingActivity;
import com.ralrivo.nordevik.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Application-specific facade.
 */
public class AppFacade {

    /** The singleton instance */
    private static AppFacade instance;

    /** The application model */
    private AppModel model;

    /**
     * Name of the private file that holds both JSON strings; USER_INFO_TMP is where each save
     * writes before the rename.
     */
    private static final String USER_INFO = "user_info";
    private static final String USER_INFO_TMP = USER_INFO + ".tmp";

    /**
     * Copy of the last level given to setGpsLevel; it is stored even when model is null, so
     * getGpsLevel still reports it.
     */
    private int gpsLevel;

    private TrackLocationManager trackLocationManager;

    private TrainingData trainingData;

    private Statistics statistics;

    private ManualEntrySettings manualEntrySettings;

    private boolean loginAfterRegistration;

    /**
     * Private, so instances come only from getInstance; model, trainingData, statistics and
     * manualEntrySettings start non-null.
     */
    private AppFacade() {
        this.model = new AppModel();
        this.trainingData = new TrainingData();
        this.statistics = new Statistics();
        this.manualEntrySettings = new ManualEntrySettings();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Gets the singleton instance.
     * 
     * @return the instance
     */
    public static AppFacade getInstance() {

        // The instance is created on first call; after clear() the next call builds a new one with
        // a new model and new training data.
        if (AppFacade.instance == null) {
            instance = new AppFacade();
        }

        return instance;
    }

    /**
     * Dereferences instance directly, so an instance must already exist; manualEntrySettings and
     * trackLocationManager are not nulled but go with the dropped instance.
     */
    public static void clear() {
        AppFacade.instance.model = null;
        AppFacade.instance.trainingData = null;
        AppFacade.instance.statistics = null;
        AppFacade.instance = null;
    }

    public void goToMainScreen() {
        // If the tab host exists, tab 0 is shown in place; otherwise the splash screen is started
        // through ActivityManager.
        if (model != null && model.getMainTabHost() != null) {
            model.getMainTabHost().setCurrentTab(0);
        } else {
            ActivityManager.getInstance().startActivity(new SplashActivity(), "MainActivity");
        }
    }

    public void goToSessionInfo() {
        if (model != null) {
            // Switches the main tab host to tab 1; only model is checked for null here.
            model.getMainTabHost().setCurrentTab(1);
        }
    }

    public void setAppModel(AppModel model) {
        this.model = model;
    }

    public AppModel getAppModel() {
        return model;
    }

    public TrainingActivity getTrainingActivity() {
        return model.getTrainingActivity();
    }

    public void setTrainingActivity(TrainingActivity trainingActivity) {

        model.setTrainingActivity(trainingActivity);

    }

    public TrainingData getTrainingData() {
        return trainingData;
    }

    public void setTrainingData(TrainingData trainingData) {
        this.trainingData = trainingData;
    }

    public UserInfo getUserInfo() {
        return model.getUserInfo();
    }

    /**
     * Keeps the level for getGpsLevel() and forwards it to the model's training screen.
     */
    public void setGpsLevel(int gpsLevel) {
        // The level is stored first and then forwarded; AppModel passes it on only when a training
        // activity is registered.
        this.gpsLevel = gpsLevel;
        if (model != null) {
            model.setGpsLevel(gpsLevel);
        }

    }

    public int getGpsLevel() {
        return gpsLevel;
    }

    public TrackLocationManager getTrackLocationManager() {
        return trackLocationManager;
    }

    public void setTrackLocationManager(TrackLocationManager trackLocationManager) {
        this.trackLocationManager = trackLocationManager;
    }

    public int getActivityId(int type) {
        // Maps a sport position to its id: type 2 returns 149, and type 30 or -1 falls through to
        // -1.
        if (type >= 0 && type < AppConstants.SPORT_ID.length) {
            return AppConstants.SPORT_ID[type];
        }
        return -1;
    }

    public int getType(int activityId) {

        // Linear scan that returns the first matching position: 149 gives 2, and an id not in the
        // table gives -1.
        for (int i = 0; i < AppConstants.SPORT_ID.length; i++) {
            if (AppConstants.SPORT_ID[i] == activityId) {
                return i;
            }
        }
        return -1;

    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public boolean isLoginAfterRegistration() {
        return loginAfterRegistration;
    }

    public void setLoginAfterRegistration(boolean loginAfterRegistration) {
        this.loginAfterRegistration = loginAfterRegistration;
    }

    public boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Checks only that an active network is reported; NetworkInfo.isConnected() is not
        // consulted.
        return (ni != null);
    }

    public ManualEntrySettings getManualEntrySettings() {
        return manualEntrySettings;
    }

    public void postToFacebook(Activity parentActivity, String message) {
        FacebookManager.getInstance(parentActivity).postMessage(message);

        // The confirmation appears once postMessage returns; no result of the post is checked
        // here.
        showMessage(parentActivity, "", "Resultatene ble lastet opp til Facebook", null);
    }

    public void postToFacebook(Activity parentActivity, TrainingMetaData metadata) {

        // A duration of zero or less means there is no session to report, so a message is shown
        // and nothing is posted.
        if (metadata.getDuration() <= 0) {

            showMessage(parentActivity, "", "Det er ingen resultater \u00e5 laste opp. Ta en trenings\u00f8kt og pr\u00f8v igjen senere!",
                    null);
            return;
        }

        // The sport name is taken from the sport_name array at the metadata type. The distance has
        // two decimals in the default locale, so 5.236 becomes 5.24, possibly with a comma as the
        // separator.
        String message = String.format("Jeg har trent %.2f km %s med TreningsLogg for mobil! ", metadata.getDistance(),
                parentActivity.getResources().getStringArray(R.array.sport_name)[metadata.getType()]);
        FacebookManager.getInstance(parentActivity).postMessage(message);

        showMessage(parentActivity, "", "Resultatene ble lastet opp til Facebook", null);
    }

    public void showMessage(Context parentActivity, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(parentActivity).setTitle(title).setMessage(message);

        // With no listener, the OK button just cancels the dialog; a given listener replaces that
        // behaviour.
        if (listener == null) {
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            dialog.setPositiveButton("OK", listener);

        }
        dialog.show();
    }

    /**
     * The file layout is two writeUTF strings: the user info JSON first, then the training JSON.
     * loadUserInfo reads them in this same order. Each string is limited to 65535 encoded bytes,
     * and longer ones make writeUTF throw. The file is written under a temporary name and renamed
     * only when complete, so a failed write keeps the file saved before.
     */
    public void saveUserSettings() {

        try {
            FileOutputStream fos = AppConstants.getContext().openFileOutput(USER_INFO_TMP, Context.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);

            try {
                dos.writeUTF(model.getUserInfo().encode().toString());
                dos.writeUTF(trainingData.encode().toString());
            } finally {
                dos.close();
                fos.close();
            }
            AppConstants.getContext().getFileStreamPath(USER_INFO_TMP).renameTo(AppConstants.getContext().getFileStreamPath(USER_INFO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same file format and temporary-file steps as saveUserSettings. It is skipped when there is
     * no training data or its duration is zero, so a settings change alone is not written by this
     * method.
     */
    public void saveUserInfo() {

        // only save training if it's trained
        if (trainingData != null && trainingData.getMetaData().getDuration() != 0) {
            try {
                FileOutputStream fos = AppConstants.getContext().openFileOutput(USER_INFO_TMP, Context.MODE_PRIVATE);
                DataOutputStream dos = new DataOutputStream(fos);

                try {
                    dos.writeUTF(model.getUserInfo().encode().toString());
                    dos.writeUTF(trainingData.encode().toString());
                } finally {
                    dos.close();
                    fos.close();
                }
                AppConstants.getContext().getFileStreamPath(USER_INFO_TMP).renameTo(AppConstants.getContext().getFileStreamPath(USER_INFO));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearTrainingInfo() {

        try {
            // The temporary file is opened before clean() runs, and clean() changes the in-memory
            // data before the write. The saved file then holds the current user info and the
            // cleaned training JSON.
            FileOutputStream fos = AppConstants.getContext().openFileOutput(USER_INFO_TMP, Context.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);

            trainingData.clean();

            try {
                dos.writeUTF(model.getUserInfo().encode().toString());
                dos.writeUTF(trainingData.encode().toString());
            } finally {
                dos.close();
                fos.close();
            }
            AppConstants.getContext().getFileStreamPath(USER_INFO_TMP).renameTo(AppConstants.getContext().getFileStreamPath(USER_INFO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must read in the order the save methods write. The first string is decoded into a new
     * UserInfo, and only the listed fields are copied into the model's existing UserInfo, so all
     * other fields keep their current values. A missing file is caught and printed, and nothing
     * changes. If the second read fails, the user fields have already been applied.
     */
    public void loadUserInfo() {
        try {

            FileInputStream fis = AppConstants.getContext().openFileInput(USER_INFO);
            DataInputStream dis = new DataInputStream(fis);

            try {
                String userInfoString = dis.readUTF();

                JSONObject userInfoJSON = new JSONObject(userInfoString);

                UserInfo userInfo = new UserInfo();

                userInfo.decode(userInfoJSON);

                model.getUserInfo().setEnabledActivities(userInfo.getEnabledActivities());
                model.getUserInfo().setEnabledSound(userInfo.getEnabledSound());
                model.getUserInfo().setEnabledSpeedDistance(userInfo.getEnabledSpeedDistance());
                model.getUserInfo().setEnabledTimePerKm(userInfo.getEnabledTimePerKm());
                model.getUserInfo().setVolume(userInfo.getVolume());
                model.getUserInfo().setWeight(userInfo.getWeight());
                model.getUserInfo().setAge(userInfo.getAge());
                model.getUserInfo().setDefaultSportObserver(userInfo.getDefaultSportObserver());
                model.getUserInfo().setDefaultSportObserverValue(userInfo.getDefaultSportObserverValue());
                model.getUserInfo().setDefaultSportType(userInfo.getDefaultSportType());
                model.getUserInfo().setUserInfoMetaData(userInfo.getUserInfoMetaData());

                String traingDataString = dis.readUTF();

                // Decodes into the existing trainingData object, so callers holding that reference
                // see the loaded values.
                trainingData.decode(new JSONObject(traingDataString));
            } finally {
                dis.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
