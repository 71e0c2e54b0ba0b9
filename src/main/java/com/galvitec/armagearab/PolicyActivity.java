/*
 * Decides at launch whether to show a consent dialog or go straight to QuickMainActivity. onCreate
 * calls showPolicyOrStartGame, which reads a first-launch flag from private preferences; the
 * dialog appears only when the default locale's country is CN and the flag is still true. Showing
 * the dialog sets the static agree flag, which QuickMainActivity reads in its onCreate to request
 * permissions. Confirming stores false for the flag, so later launches skip the dialog; declining
 * only finishes the activity.
 */
package com.galvitec.armagearab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

public class PolicyActivity extends Activity {
    /**
     * Set to true as soon as the dialog is shown, not when the user confirms. It is static, so it
     * holds only for the life of the process and is false again after a restart.
     */
    public static boolean agree;
    /**
     * Assigned in showPolicyOrStartGame before showDialog can run; the confirm button writes the
     * first-launch flag through it.
     */
    private SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showPolicyOrStartGame();
    }

    private void showPolicyOrStartGame() {
        SharedPreferences sharedPreferences = getSharedPreferences("is", MODE_PRIVATE);
        // The default of true makes a fresh install, with nothing stored yet, count as a first
        // launch.
        boolean firstLaunch = sharedPreferences.getBoolean("isfer", true);
        editor = sharedPreferences.edit();
        Class aClass = QuickMainActivity.class;
        try {
            // If this lookup throws, the class literal assigned just above is kept, so the intent
            // targets QuickMainActivity either way.
            aClass = Class.forName("com.galvitec.armagearab.QuickMainActivity");
        } catch (Exception ex) {
            //什么也不做
        }
        Log.d("PolicyActivity", "class:" + aClass);
        Intent intent = new Intent(PolicyActivity.this, aClass);
        String country = Locale.getDefault().getCountry();
//        判断国家
        boolean outsideChina = !country.equalsIgnoreCase("CN");
        Log.d("PolicyActivity", "action1======");
        //首次启动
        if (!outsideChina && firstLaunch) {
            Log.d("PolicyActivity", "action2======");
            showDialog();
        } else {
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the game does not
            // return here.
            this.finish();
            Log.d("PolicyActivity", "action3======");
        }

    }

    /**
     * Returns 1 when there is no package manager, no application metadata, or the package name is
     * not found. When metadata exists but lacks the key, Bundle.getInt returns 0 instead.
     */
    public int getAppMetaDataInt(String theKey) {
        int theValue = 1;
        try {
            Context context = this.getBaseContext();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    theValue = applicationInfo.metaData.getInt(theKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return theValue;
    }

    private void showDialog() {
        agree = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(PolicyActivity.this);
        View inflate = LayoutInflater.from(PolicyActivity.this).inflate(R.layout.dialog_privacy_show, null);
        builder.setView(inflate);
        TextView butOK = inflate.findViewById(R.id.but_ok);
        TextView butReturn = inflate.findViewById(R.id.but_return);
        TextView yinSi = inflate.findViewById(R.id.YinSi);
        TextView yongHu = inflate.findViewById(R.id.YongHu);
        // Without cancel, Back and outside touches cannot close the dialog, so the user must press
        // one of the buttons.
        builder.setCancelable(false);
        builder.create();
        AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        // Clears the window's default background so that only the inflated layout is drawn.
        window.getDecorView().setBackground(null);
        Intent start = new Intent(PolicyActivity.this, QuickMainActivity.class);
        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(start);
                finish();
                // The flag is persisted only on confirm; commit writes it synchronously before the
                // dialog is dismissed.
                editor.putBoolean("isfer", false);
                editor.commit();
                dialog.dismiss();
            }
        });
        butReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is stored here, so the next launch in CN shows the dialog again.
                finish();
                dialog.dismiss();
            }
        });

        yinSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //                    隐私
                Uri uri = Uri.parse("https://terms.gamestudio.example/agreements/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checks for a handling activity first, because startActivity throws when nothing
                // on the device can open the link.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        yongHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                    用户
                Uri uri = Uri.parse("https://gamestudio.example/policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
