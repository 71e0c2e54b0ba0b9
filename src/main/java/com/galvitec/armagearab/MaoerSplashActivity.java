/*
 * Runs a splash screen that launches QuickMainActivity only after two steps have both happened:
 * onCreate and the base class's onSplashStop callback, counted in startStepsDone. Launch is also
 * gated on a permission tally. For channel 6, check asks for READ_PHONE_STATE if it is missing and
 * waits for onRequestPermissionsResult; for any other channel, it sets permissionsCount to
 * maxPermissionsCount at once. isChecking blocks a second request while one is pending, and
 * StartMainActivity resets the step count so a repeated call after launch does nothing.
 */
package com.galvitec.armagearab;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ideactiongamexiaomi.GameSplashActivity;

import java.util.ArrayList;

public class MaoerSplashActivity extends GameSplashActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

	boolean isChecking;

	int startStepsDone = 0;
	Bundle m_savedInstanceState;

	int channelValue ;

	/**
	 * Granted permissions plus results received, compared with the number needed; both start at 0,
	 * so channels other than 6 pass at once.
	 */
	public int permissionsCount;
	public int maxPermissionsCount;

	public ArrayList<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Read before check because check branches on it; the step count rises only after check,
		// so check's launch attempt here does nothing.
		channelValue = getAppMetaDataInt("JPUSH_CHANNEL_ID");
		check();
		startStepsDone++;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSplashStop()
	{
		channelValue = getAppMetaDataInt("JPUSH_CHANNEL_ID");
		startStepsDone++;
		check();
		// check may already have launched and reset startStepsDone to 0, in which case this second
		// call does nothing.
		if(permissionsCount >= maxPermissionsCount)StartMainActivity();
	}

	void check(){
		if(isChecking)return;
		if(channelValue == 6){
			judgePermission();
		}else{
			permissionsCount = maxPermissionsCount;
		}
		if(permissionsCount >= maxPermissionsCount){
			isChecking = false;
			StartMainActivity();


		}
	}

	private void judgePermission() {
		list.clear();
		maxPermissionsCount = 0;
		permissionsCount = 0;

		if (channelValue == 6) {
			maxPermissionsCount++;
			// Adds 1 if the permission is already granted; otherwise checkPermission queues its
			// name in list and adds 0.
			permissionsCount += checkPermission(Manifest.permission.READ_PHONE_STATE);
		}
		String[] p = list.toArray(new String[]{});
		if (p.length > 0) {
			isChecking = true;
			ActivityCompat.requestPermissions(
					this,
					p,
					1289);
		} else {
			isChecking = false;


		}

	}
	// ActivityCompat.OnRequestPermissionsResultCallback
	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode==1289){
			// Adds one per returned entry whatever its grant value; an empty array from a
			// cancelled request adds nothing.
			permissionsCount += grantResults.length;
		}
		isChecking = false;
		if(permissionsCount >= maxPermissionsCount){
			StartMainActivity();
		}
	}
	private int checkPermission(final String permission) {
		if (ContextCompat.checkSelfPermission( this,
				permission )
				!= PackageManager.PERMISSION_GRANTED )
		{
			list.add(permission);
			return 0;
		}
		return 1;
	}




	private void StartMainActivity()
	{

		try
		{
			// Runs only after both onCreate and onSplashStop have counted; resetting to 0 stops a
			// second launch.
			if(startStepsDone>=2){
				startStepsDone = 0;
				// Resolved by name at run time; a missing class is only logged, and the splash
				// stays open.
				Class mainClass = Class.forName("com.galvitec.armagearab.QuickMainActivity"); //游戏主界面

				Intent intent = new Intent(this,mainClass);
				this.startActivity(intent);
				this.finish();
			}
		}
		catch (ClassNotFoundException e){
			e.printStackTrace();
		}
	}


	/**
	 * Shows a dialog whose Settings button opens this app's details page in the system settings.
	 */
	private void AskForPermission(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Need Permission!");
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		});


		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	public String getAppMetaData(String key)
	{
		Context con = getBaseContext();
		String metaData = null;
		try
		{
			PackageManager pm = con.getPackageManager();
			if (pm != null)
			{
				ApplicationInfo ai = pm.getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null)
				{
					Bundle bundle = ai.metaData;
					if (bundle != null)
					{
						metaData = bundle.getString(key);
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return metaData;
	}
	/**
	 * Same lookup as in MainActivity: 1 when the meta-data can't be read, Bundle.getInt's 0 for a
	 * missing key.
	 */
	public int getAppMetaDataInt(String key)
	{
		Context con = getBaseContext();
		int value = 1;
		try
		{
			PackageManager pm = con.getPackageManager();
			if (pm != null)
			{
				ApplicationInfo ai = pm.getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null)
				{
					Bundle bundle = ai.metaData;
					if (bundle != null)
					{
						value = bundle.getInt(key);
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public int getBackgroundColor()
	{
		return Color.WHITE;
	}
}
