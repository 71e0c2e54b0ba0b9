/*
 * Small working replacement for the analytics SDK (there is no analytics server here): the app's
 * analytics settings.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    private final String appName;
    private final String channel;
    private final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public int getAid() {
        return aid;
    }
}
