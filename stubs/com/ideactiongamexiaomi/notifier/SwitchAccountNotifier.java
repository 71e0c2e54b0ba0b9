/*
 * Stand-in for the channel SDK's sign-in and billing service (not rebuilt here): the callback
 * that it reports to.
 */
package com.ideactiongamexiaomi.notifier;

import com.ideactiongamexiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onFailed(String message, String trace);
    void onCancel();
}
