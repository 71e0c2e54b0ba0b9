/*
 * Small working replacement for the analytics SDK (there is no analytics server here): each event
 * is written as one JSON line to the log under the tag "AppLog".
 */
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs each event at once, whereas the analytics SDK queues events for upload.
 */
public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        TeaConfig config = TeaAgent.getConfig();
        String user = TeaAgent.getUserUniqueID();
        try {
            JSONObject line = new JSONObject()
                    .put("event", event)
                    .put("params", params)
                    .put("app_name", config.getAppName())
                    .put("aid", config.getAid())
                    .put("channel", config.getChannel())
                    .put("user_unique_id", user == null ? JSONObject.NULL : user);
            Log.i("AppLog", line.toString());
        } catch (JSONException e) {
            Log.e("AppLog", "event " + event + " not written", e);
        }
    }
}
