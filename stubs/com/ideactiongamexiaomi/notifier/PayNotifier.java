/*
 * Stand-in for the channel SDK's sign-in and billing service (not rebuilt here): the callback
 * that it reports to.
 */
package com.ideactiongamexiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
    void onCancel(String cpOrderID);
    void onFailed(String cpOrderID, String message, String trace);
}
