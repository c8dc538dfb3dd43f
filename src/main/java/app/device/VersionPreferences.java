/*
 * Wraps one private SharedPreferences file holding a first-run flag, a saved BLE address and name,
 * a hardware version string and any other string entries. Every setter writes through its own
 * editor with apply(), and every getter reads the same file, so values persist across instances
 * built from any Context of the app.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionPreferences {
    private static final String PREFS_NAME = "K21_PREFERENCES";
    private SharedPreferences prefs;

    public VersionPreferences(Context ctx) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstRun() {
        // Defaults to true, so a fresh install reports a first run until setFirstRun(false) has
        // been stored.
        return prefs.getBoolean("FIRST_RUN", true);
    }

    public void setFirstRun(boolean firstRun) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FIRST_RUN", firstRun);
        // apply() updates the in-memory values at once and writes to disk in the background, with
        // no result to check.
        editor.apply();
    }

    public String getString(String key) {
        // An absent key reads as an empty string, not null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getBleMac() {
        return prefs.getString("BLE_MAC", "");
    }

    public void setBleMac(String bleMac) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BLE_MAC", bleMac);
        editor.apply();
    }


    public String getBleName() {
        return prefs.getString("BLE_NAME", "");
    }

    public void setBleName(String blename) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BLE_NAME", blename);
        editor.apply();
    }

    public String getHwVersion() {
        return prefs.getString("HWVersion", "");
    }

    public void setHwVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HWVersion", version);
        editor.apply();
    }

}
