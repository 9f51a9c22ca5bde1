/*
 * Stores one boolean in the private SharedPreferences file "reward". Reads give false until
 * setRewarded has written a value.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Context;

/**
 * Keeps the reward flag that decides between the add and unlock buttons.
 */
class RewardPrefs {
    private static final String PREFS = "reward";
    private static final String REWARDED = "rewarded";

    static boolean isRewarded(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(REWARDED, false);
    }

    static void setRewarded(Context context, boolean rewarded) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so an
        // isRewarded call made right after sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(REWARDED, rewarded).apply();
    }
}
