/*
 * Stand-in for the channel SDK's sign-in service (not rebuilt here): signs in a guest with a
 * random uid and token once the SDK is initialized, and logs the role that the game reports.
 */
package com.ideactiongamexiaomi;

import android.app.Activity;
import android.util.Log;

import com.ideactiongamexiaomi.entity.GameRoleInfo;
import com.ideactiongamexiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        if (!Sdk.getInstance().initialized) {
            Platform.getInstance().getLoginNotifier().onFailed("not initialized", "");
            return;
        }
        String uid = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        Platform.getInstance().getLoginNotifier().onSuccess(new UserInfo(uid, UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i("ChannelSdk", "setGameRoleInfo isCreate=" + isCreate + " " + roleInfo);
    }
}
