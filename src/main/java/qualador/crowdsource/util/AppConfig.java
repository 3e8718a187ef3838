/*
 * Keeps process-wide settings and helpers in static state: the session token, server and device
 * values, an id sequence, and paths on external storage. The preference helpers all read and write
 * the app's default SharedPreferences through GlobalApplication.getAppContext(), so that context
 * must exist before any of them runs. initLogger sets up log4j to write both to logcat and to a
 * rolling file on external storage. getAppDataDir builds a per-network data directory from
 * NetworkUtils.getAppSuffix(). nextSequence supplies the ids that VenderDataCache gives to new
 * cart order items.
 */
package qualador.crowdsource.util;

import de.mindpipe.android.logging.log4j.LogConfigurator;
import qualador.crowdsource.activity.GlobalApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import org.apache.log4j.Level;

public class AppConfig {
    public static int appVersion = 2;
    private static int environment = 2;
    
    
    /**
     * Stays null until getSuPath finds a binary; an empty string is also treated as not yet found.
     */
    private static String suPath = null;
    
    public static String updateUrl = "http://192.168.3.168:8999/update/";
    public static String versionFile = "ver.json";
    public static String apkFileName = "RenRenJiApp.apk";
    
    /**
     * Read by getToken, urlToken and getSessionId alike, so setToken changes what all three
     * return.
     */
    private static String token = null;
    private static Integer versionCode = null;
    
    private static int lastStatus = -1;
    private static int counter = 0;
    /**
     * The cast keeps only the low 32 bits of the current time in milliseconds, so the start value
     * differs per process start and can be negative.
     */
    private static Integer sequence = (int) System.currentTimeMillis();
    /**
     * Holds -1 until setFallbackId is called.
     */
    private static Integer fallbackId = -1;
    private static String serverUrl = null;
    private static String deviceId = null;
    private static String serverRoot = null;
    // 2 turns on app (client socket) verification in VerifyProductPropertyNewActivity
    public static int mVerifyMode;

    public static Integer getFallbackId() {
        return fallbackId;
    }

    public static void setFallbackId(Integer id) {
        fallbackId = id;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getServerRoot() {
        return serverRoot;
    }

    public static void setServerRoot(String serverRoot) {
        AppConfig.serverRoot = serverRoot;
    }

    public static String getToken() {
        return token;
    }

    // The token is what URLs carry and what the PHPSESSID cookie holds
    public static String urlToken() {
        return getToken();
    }

    /**
     * Returns the same field as getToken; no separate session value is stored.
     */
    public static String getSessionId() {
        return getToken();
    }

    public static void setToken(String tk) {
        token = tk;
    }
    
    public static void initDefaults() {
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the new value even if the disk write has not finished.
     */
    public static void saveStringPref(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());;
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(key, value);
        spe.apply();
    }
    
    /**
     * Returns defaultValue when the key is absent; a key stored with another type makes getString
     * throw ClassCastException, and the same holds for the int and boolean readers below.
     */
    public static String readStringPref(String key, String defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());
        return sp.getString(key, defaultValue);
    }
    
    public static int readIntPref(String key, int defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());
        return sp.getInt(key, defaultValue);
    }
    
    public static boolean readBooleanPref(String key, boolean defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());
        return sp.getBoolean(key, defaultValue);
    }
    
    /**
     * Same steps and result as saveStringPref.
     */
    public static void putStringPref(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());;
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(key, value);
        spe.apply();
    }
    
    public static void putBooleanPref(String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());;
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(key, value);
        spe.apply();
    }
    
    /**
     * Delegates to getBaseUrlPref, so a missing key yields its built-in default base URL instead
     * of null.
     */
    public static String getValue(String key) {
        return getBaseUrlPref(key);
    }

    public static String getBaseUrlPref(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());
        return sp.getString(key, "http://oap.vendor.example:8999/");
    }

    /**
     * The NameNotFoundException is swallowed, so the result is an empty string when the package
     * info cannot be found.
     */
    public static String getAppVersionName(Context ctx) {
        String versionName = "";
        try {
            String pkName = ctx.getPackageName();
            versionName = ctx.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return versionName;
    }
    
    public static void setDeviceId(String did) {
        deviceId = did;
    }

    public static void setAppVersion(int av) {
        appVersion = av;
    }
    
    public static int getLastStatus() {
        return lastStatus;
    }
    
    public static int getCounter() {
        return counter;
    }
    
    /**
     * The directory is made with mkdir, which creates only its last level, and any error is
     * ignored. Files are capped at 5 * 1024 * 1024 = 5,242,880 bytes with up to three backups. The
     * root level ALL lets every message through except org.apache loggers below ERROR. Immediate
     * flush is off, so lines can stay buffered for a while before they reach the file.
     */
    public static void initLogger() {
        LogConfigurator builder = new LogConfigurator();
        builder.setFileName(Environment.getExternalStorageDirectory() + File.separator + "crowdsource_app" + "/" + "crowdsource" + ".log");
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + "crowdsource_app" + "/");
            if (!file.exists())
                file.mkdir();
        } catch (Exception e) {
        }

        builder.setRootLevel(Level.ALL);
        builder.setLevel("org.apache", Level.ERROR);
        builder.setUseLogCatAppender(true);
        builder.setUseFileAppender(true);
        builder.setMaxBackupSize(3);
        builder.setMaxFileSize(5 * 1024 * 1024L);
        builder.setImmediateFlush(false);
        builder.configure();
    }

    public static Integer getVersionCode() {
		return versionCode;
	}

	public static void setVersionCode(Integer versionCode) {
		AppConfig.versionCode = versionCode;
	}

	/**
	 * The fixed path is used only when getExternalStorageDirectory returns null.
	 */
	public static String getStorageDir() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        String path = "/storage/sdcard0"; //default path
        if (sdCardDir != null)
            path = sdCardDir.getAbsolutePath();
        return path;
    }
    
    /**
     * Only builds the path string; the directory is not created here.
     */
    public static String getImagesDir() {
        String path = getStorageDir() + "/crowdsource/images";
        return path;
    }
    
    // Advances the sequence twice per call and skips zero on wrap-around
    public static int nextSequence() {
        // Example: with sequence at 5 the call returns 6 and leaves 7; with sequence at -1 the
        // first step reaches 0, is bumped to 1, and the call returns 1 and leaves 2.
        int id = sequence;
        sequence++;
        if (sequence == 0)
            sequence = 1;
        id = sequence;
        sequence++;
        return id;
    }
      
    // Returns the cached path of the first su binary found
    public static String getSuPath() {
        // A cached non-empty path is returned without touching the file system; when no candidate
        // exists the result is null, and the next call searches again.
        if (suPath != null && suPath.length() > 0) {
            return suPath;
        }

        // Candidates are checked in this order, so su_ahs wins when several exist.
        if (new File("/system/bin/su_ahs").exists()) {
            suPath = "/system/bin/su_ahs";
        } else if (new File("/system/bin/su").exists()) {
            suPath = "/system/bin/su";
        } else if (new File("/system/xbin/su").exists()) {
            suPath = "/system/xbin/su";
        }

        return suPath;
    }
    
    /**
     * The last path part comes from NetworkUtils.getAppSuffix(). Missing directories along the
     * path are created, and failures are ignored.
     */
    public static String getAppDataDir() {
    	GlobalApplication.getAppContext();
    	String netWorkSuffix = NetworkUtils.getAppSuffix();
        // Example: a storage root of /storage/emulated/0 and a suffix x give
        // /storage/emulated/0/vendor_app/x; mkdirs then creates every missing level, not just the
        // last.
        String v = getStorageDir() + "" + File.separator + "vendor_app" + "/" + netWorkSuffix;
        try {
            File file = new File(v);
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
        }
        return v;
    }
}
