/*
 * Bridges the Unity game and a channel SDK. Unity calls the public quick* methods, which forward
 * to SDK singletons (User, Payment, Extend, Sdk). Results come back through the notifiers
 * registered in initQkNotifiers, which send them to Unity with UnitySendMessage. Three fields
 * carry shared state: info holds the logged-in user, roleInfo holds the role that quickPay reads,
 * and loginRetried allows one automatic login retry. Most calls and lifecycle forwards are skipped
 * when the inherited platform string equals "21".
 */
package com.galvitec.armagearab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ideactiongamexiaomi.Extend;
import com.ideactiongamexiaomi.Payment;
import com.ideactiongamexiaomi.Platform;
import com.ideactiongamexiaomi.Sdk;
import com.ideactiongamexiaomi.User;
import com.ideactiongamexiaomi.entity.GameRoleInfo;
import com.ideactiongamexiaomi.entity.OrderInfo;
import com.ideactiongamexiaomi.entity.UserInfo;
import com.ideactiongamexiaomi.notifier.ExitNotifier;
import com.ideactiongamexiaomi.notifier.InitNotifier;
import com.ideactiongamexiaomi.notifier.LoginNotifier;
import com.ideactiongamexiaomi.notifier.LogoutNotifier;
import com.ideactiongamexiaomi.notifier.PayNotifier;
import com.ideactiongamexiaomi.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

public class QuickMainActivity extends MainActivity {

    /**
     * Only results of requests sent with this code are checked in onRequestPermissionsResult;
     * confirmPolicySuccess uses it.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * True from onPause until the next onResume.
     */
    private boolean pause = false;

    /**
     * Set by the login and account-switch notifiers and cleared on logout and exit; a non-null
     * value lets quickLogin answer without a new SDK login.
     */
    UserInfo info;
    /**
     * Built by quickSetUserInfo and read by quickPay, so a role must be reported before any
     * payment.
     */
    GameRoleInfo roleInfo;
    /**
     * Toggled by the login failure handler to allow one retry per run of failures; success and
     * cancel reset it.
     */
    boolean loginRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // agree is true only if the policy dialog was shown earlier in this process. In that case
        // permissions are requested before super.onCreate runs.
        if(PolicyActivity.agree){
            showPermission();
        }
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate===================");
        Platform.getInstance().setIsLandScape(true);

        // Registers the notifiers before init, so that the init result can reach the InitNotifier.
        initQkNotifiers();
        Sdk.getInstance().init(QuickMainActivity.this, "YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
        Sdk.getInstance().onCreate(this);
    }
    public void showPermission(){


        ActivityCompat.requestPermissions(QuickMainActivity.this, new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },100
        );
    }

    @Override
    public void onResume() {
        pause = false;
        Log.d(TAG, "onResume===================");
        super.onResume();
        // The same check on the inherited platform field guards each lifecycle forward below; with
        // "21", only the MainActivity behaviour runs.
        if (!platform.equals("21")) {
            Sdk.getInstance().onResume(this);
        }
    }

    @Override
    public void onPause() {
        pause = true;
        Log.d(TAG, "onPause===================");
        super.onPause();
        if (!platform.equals("21")) {
            Sdk.getInstance().onPause(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!platform.equals("21")) {
            Sdk.getInstance().onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!platform.equals("21")) {
            Sdk.getInstance().onRestart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!platform.equals("21")) {
            Sdk.getInstance().onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!platform.equals("21")) {
            Sdk.getInstance().onDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!platform.equals("21")) {
            Sdk.getInstance().onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!platform.equals("21")) {
            Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Message 0 starts the SDK login on the looper of the thread that built this Handler, which is
     * the thread constructing the activity. quickLogin posts here instead of calling login
     * directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                User.getInstance().login(QuickMainActivity.this);
        }
    };

    /**
     * With a cached user, it replies at once as "token,channelType,uid", for example "abc,5,42".
     * Otherwise it posts message 0, and LoginNotifier.onSuccess sends the same message once the
     * SDK login ends.
     */
    public void quickLogin() {
        Log.d("quickLogin", "============");
        Log.d("platform", platform);
        Log.d("userinfo", info == null ? "null" : info.toString());
        if (!platform.equals("21")) {
            if (info != null)
                UnityPlayer.UnitySendMessage("loginScreen", "QuickLoginSuc", info.getToken() + "," + Extend.getInstance()
                        .getChannelType() + "," + info.getUID());
            else
                mHandler.sendEmptyMessage(0);
        }
        return;
    }

    public void quickUpdateCharacter(String msgStr) {
        if (!platform.equals("21")) {
            quickSetUserInfo(msgStr, false);
        }
        return;
    }

    public void quickCreateCharacter(String msgStr) {
        if (!platform.equals("21")) {
            quickSetUserInfo(msgStr, true);
        }
        return;
    }

    public void quickSetUserInfo(String msgStr, boolean isCreate) {
        String delims = ",";
        // The message needs at least 17 comma-separated fields, indexes 0 to 16. The limit -1
        // keeps trailing empty fields, such as an empty friend list.
        String[] split = msgStr.split(delims, -1);

        // roleInfo is replaced before the fields are read, so input with too few fields throws and
        // leaves a partly filled role behind.
        roleInfo = new GameRoleInfo();
        // Maps fields by position: 0 server ID, 1 server name, 2 role name, 3 role ID, 4 balance,
        // 5 VIP level, 6 user level, 7 party name, then 9 to 16 as set below.
        roleInfo.setServerID(split[0]);
        roleInfo.setServerName(split[1]);
        roleInfo.setGameRoleName(split[2]);
        roleInfo.setGameRoleID(split[3]);
        roleInfo.setGameBalance(split[4]);
        roleInfo.setVipLevel(split[5]);
        roleInfo.setGameUserLevel(split[6]);
        roleInfo.setPartyName(split[7]);
        roleInfo.setRoleCreateTime("1480747870");
        roleInfo.setPartyId(split[9]);
        roleInfo.setGameRoleGender(split[10]);
        roleInfo.setGameRolePower(split[11]);
        roleInfo.setPartyRoleId(split[12]);
        roleInfo.setPartyRoleName(split[13]);
        roleInfo.setProfessionId(split[14]);
        roleInfo.setProfession(split[15]);
        roleInfo.setFriendlist(split[16]);
        // With platform "10", the role is kept for quickPay but not reported to the SDK.
        if (platform.equals("10")) {
            return;
        }
        // isCreate is true from quickCreateCharacter and false from quickUpdateCharacter.
        User.getInstance().setGameRoleInfo(this, roleInfo, isCreate);
    }

    public void quickPay(String msgStr) {
        if (platform.equals("21")) {
            return;
        }
        // Copies eight fields of the role stored by quickSetUserInfo into a fresh object for this
        // order.
        GameRoleInfo xiaoMiGameRoleInfo = new GameRoleInfo();
        xiaoMiGameRoleInfo.setServerID(roleInfo.getServerID());
        xiaoMiGameRoleInfo.setServerName(roleInfo.getServerName());
        xiaoMiGameRoleInfo.setGameRoleName(roleInfo.getGameRoleName());
        xiaoMiGameRoleInfo.setGameRoleID(roleInfo.getGameRoleID());
        xiaoMiGameRoleInfo.setGameUserLevel(roleInfo.getGameRoleLevel());
        xiaoMiGameRoleInfo.setVipLevel(roleInfo.getVipLevel());
        xiaoMiGameRoleInfo.setGameBalance(roleInfo.getGameBalance());
        xiaoMiGameRoleInfo.setPartyName(roleInfo.getPartyName());

        OrderInfo xiaoMiOrderInfo = new OrderInfo();
        String delims = ",";
        // Expects "orderID,goodsName,count,amount,goodsID,extras". For example, "o1,Gems,1,6,g1,x"
        // gives count 1 and amount 6; a non-numeric count or amount throws NumberFormatException.
        String[] split = msgStr.split(delims, -1);
        xiaoMiOrderInfo.setCpOrderID(split[0]);
        xiaoMiOrderInfo.setGoodsName(split[1]);
        xiaoMiOrderInfo.setCount(Integer.parseInt(split[2]));
        xiaoMiOrderInfo.setAmount(Integer.parseInt(split[3]));
        xiaoMiOrderInfo.setGoodsID(split[4]);
        xiaoMiOrderInfo.setExtrasParams(split[5]);

        // The outcome arrives in the PayNotifier, whose handlers only log it.
        Payment.getInstance().pay(this, xiaoMiOrderInfo, xiaoMiGameRoleInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when a request is interrupted, leaves this true; the
            // result is only logged.
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            Log.d("isAllGranted",""+isAllGranted);
        }
    }

    @Override
    public void confirmPolicySuccess(){
        Log.d("ActivityCompat","=======ActivityCompat1");
        ActivityCompat.requestPermissions(QuickMainActivity.this, new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
                , MY_PERMISSION_REQUEST_CODE);
        Log.d("ActivityCompat","=======ActivityCompat2");
    }


    public void quickLogOut() {
        if (!platform.equals("21")) {
            // On success, the LogoutNotifier clears info and sends DoLogout to Unity.
            User.getInstance().logout(this);
        }
        return;
    }

    public void quickExit() {

        if (platform.equals("21")) {
            return;
        }
        // Both paths end in DoExitGame: through the ExitNotifier after the SDK's own exit dialog,
        // or sent directly when the SDK shows none.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            UnityPlayer.UnitySendMessage("PushMessage", "DoExitGame", "");
        }
        return;
    }

    /**
     * Unlike most quick* methods, these three query methods call the SDK even when platform is
     * "21".
     */
    public int quickGetChannel() {
        return Extend.getInstance().getChannelType();
    }

    public String quickGetExtrasConfig(String key) {
        return Extend.getInstance().getExtrasConfig(key);
    }

    public boolean quickIsFunctionSupported(int type) {
        return Extend.getInstance().isFunctionSupported(type);
    }

    public void quickCallFunction(int type) {
        if (!platform.equals("21")) {
            Extend.getInstance().callFunction(this, type);
        }
        return;
    }

    private void initQkNotifiers() {
        // Chained setters attach one notifier per SDK event; each handler runs when the SDK
        // reports that event.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                //初始化成功回调
                Log.e(TAG, "初始化成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                //初始化失败，详情参考 错误码
                Log.e(TAG, "初始化失败");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //登录成功
                loginRetried = false;
                Log.d(TAG, "登录成功===================");
                Log.d("platform success", platform);
                Log.d("userinfo success", info == null ? "null" : info.toString());
                // A null user leaves info unchanged and sends nothing to Unity.
                if (null != userInfo) {
                    info = userInfo;
                    Log.e(TAG, "登录成功");
                    UnityPlayer.UnitySendMessage("loginScreen", "QuickLoginSuc", info.getToken() + "," + Extend.getInstance()
                            .getChannelType() + "," + info.getUID());
                }
            }

            @Override
            public void onCancel() {
                loginRetried = false;
                Log.e(TAG, "登录取消");
            }

            @Override
            public void onFailed(String message, String trace) {
                //登录失败 详情查看 错误码
                UnityPlayer.UnitySendMessage("PushMessage", "PopWarning", message);
                Log.d("platform fail", platform);
                Log.d("userinfo fail", info == null ? "null" : info.toString());
                Log.d(TAG, "登录失败,继续quickLogin=================== : " + message + "  trace:" + trace);
                // This re-inits and retries through quickLogin once. If the retry fails too, it stops
                // there, and the next quickLogin from Unity starts over.
                loginRetried = !loginRetried;
                if (loginRetried) {
                    Sdk.getInstance().init(QuickMainActivity.this,"YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");
                    quickLogin();
                }
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Clearing the user makes the next quickLogin go through a full SDK login.
                info = null;
                //账号注销成功回调
                UnityPlayer.UnitySendMessage("PushMessage", "DoLogout", "");

                Log.e(TAG, "注销成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                //账号注销失败回调
                Log.e(TAG, "注销失败");
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //切换成功回调 返回用户信息
                if (null != userInfo) {
                    info = userInfo;
                    Log.e(TAG, " 切换账号成功");
                    UnityPlayer.UnitySendMessage("PushMessage", "QuickChangeAcountSuc", info.getToken() + "," + Extend
                            .getInstance().getChannelType() + "," + info.getUID());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, " 切换账号失败");
                //切换失败 返回失败码 错误信息
            }

            @Override
            public void onCancel() {
                Log.e(TAG, " 取消切换账号");
                //取消切换账号
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
                //pay success
                Log.e(TAG, " 支付成功");
            }

            @Override
            public void onCancel(String s) {
                //user cancel the payment
                Log.e(TAG, " 支付取消");
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                //pay fail
                Log.e(TAG, " 支付失败");
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Clears the cached user so that a later quickLogin goes through a full SDK login.
                info = null;
                //退出成功回调
                UnityPlayer.UnitySendMessage("PushMessage", "DoExitGame", "");
                Log.e(TAG, " 退出成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                //退出失败 错误码 信息
                Log.e(TAG, " 退出失败:" + message);
            }
        });
    }
}
