/*
 * Small working replacement for the analytics SDK (there is no analytics server here): keeps the
 * settings from init and the current user's unique id.
 */
package com.ss.android.common.applog;

public class TeaAgent {
    private static TeaConfig config;
    private static String userUniqueID;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static TeaConfig getConfig() {
        return config;
    }

    /** null clears the user. */
    public static void setUserUniqueID(String id) {
        userUniqueID = id;
    }

    public static String getUserUniqueID() {
        return userUniqueID;
    }
}
