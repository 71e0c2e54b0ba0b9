/*
 * Stand-in for the channel SDK's channel queries (not rebuilt here): one channel type, the extras
 * read from the app's manifest meta-data, and no extra function.
 */
package com.ideactiongamexiaomi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Extend {
    private static final Extend INSTANCE = new Extend();
    private static final int CHANNEL_TYPE = 1;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }

    /** The app's meta-data value under key as text, or null before init or when it is absent. */
    public String getExtrasConfig(String key) {
        if (Sdk.getInstance().context == null) {
            return null;
        }
        try {
            Bundle metaData = Sdk.getInstance().context.getPackageManager().getApplicationInfo(
                    Sdk.getInstance().context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isFunctionSupported(int type) {
        return false;
    }

    public void callFunction(Activity activity, int type) {
    }
}
