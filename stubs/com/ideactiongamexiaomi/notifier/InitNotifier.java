/*
 * Stand-in for the channel SDK's sign-in and billing service (not rebuilt here): the callback
 * that it reports to.
 */
package com.ideactiongamexiaomi.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
