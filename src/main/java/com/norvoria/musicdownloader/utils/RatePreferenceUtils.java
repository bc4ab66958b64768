/*
 * Wraps the private preferences file named rate, which keeps the download count, postponement time
 * and opt-out flag. Each getInstance call builds a new wrapper over that file.
 */
package com.norvoria.musicdownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePreferenceUtils {

    public final SharedPreferences preferences;

    private RatePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public static RatePreferenceUtils getInstance(Context context) {
        return new RatePreferenceUtils(context);
    }
}
