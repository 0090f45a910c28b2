/*
 * Stores and reads string values by key in the app's private preferences file, named after the
 * package. Each call reopens that file and keeps it in sPref.
 */
package com.solritia.parasitesx_rayscannerprank;

import android.app.Activity;
import android.content.SharedPreferences;

public class DataKeeper {

    public SharedPreferences sPref;
    public Activity activity;

    public DataKeeper (Activity activity) {
        this.activity = activity;
    }



    public String loadText(String varName) {

        // Returned unchanged when the key is absent or the lookup throws, so callers get an empty
        // string rather than null.
        String buffer = "";

        try {
            sPref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
            buffer = sPref.getString(varName, "");

        } catch (Exception ex) {
        }

        return buffer;
    }

    public void saveText(String varName, String data) {

        sPref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(varName, data);
        // The in-memory value updates at once, while the write to disk happens in the background.
        ed.apply();
    }
}
