/*
 * Small working replacement for the analytics SDK (there is no analytics server here): the
 * register and purchase events, written through AppLogNewUtils.
 */
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUtils {
    public static void setRegister(String method, boolean isSuccess) {
        try {
            AppLogNewUtils.onEventV3("register", new JSONObject()
                    .put("method", method)
                    .put("is_success", isSuccess));
        } catch (JSONException e) {
            Log.e("AppLog", "register not written", e);
        }
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            AppLogNewUtils.onEventV3("purchase", new JSONObject()
                    .put("content_type", contentType == null ? JSONObject.NULL : contentType)
                    .put("content_name", contentName)
                    .put("content_id", contentId)
                    .put("content_number", contentNumber)
                    .put("payment_channel", paymentChannel)
                    .put("currency", currency == null ? JSONObject.NULL : currency)
                    .put("is_success", isSuccess)
                    .put("currency_amount", currencyAmount));
        } catch (JSONException e) {
            Log.e("AppLog", "purchase not written", e);
        }
    }
}
