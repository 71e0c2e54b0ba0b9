/*
 * Stand-in for the channel SDK's billing service (not rebuilt here): no payment is taken, so
 * every order is answered unpaid.
 */
package com.ideactiongamexiaomi;

import android.app.Activity;
import android.util.Log;

import com.ideactiongamexiaomi.entity.GameRoleInfo;
import com.ideactiongamexiaomi.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("ChannelSdk", "pay " + orderInfo + " " + roleInfo + ": unpaid");
        Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
