/*
 * Hosts the Unity player and answers its calls: public methods take comma- or semicolon-separated
 * string arguments, and replies go to named Unity objects such as "PushMessage" and "loginScreen"
 * through UnityPlayer.UnitySendMessage. onCreate must run first, because it fills the static
 * instance and context fields, turns the channel meta-data into platform and starts TeaAgent,
 * whose user ID SetUserID and SetLogout later change. The APK install flow shares apkInstallPath
 * with onActivityResult, so a detour to the permission settings can resume the same install.
 * payPre stores lastOrderInfo and totalMilliSeconds, which the payment-result handler and buy read
 * back later.
 */
package com.galvitec.armagearab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pelvenex.keyboardchangelib.KeyboardChangeListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends  UnityPlayerActivity implements KeyboardChangeListener.KeyboardListener
{
	/**
	 * Set to the running activity in onCreate so static code can reach it; it holds the Java
	 * default null before that.
	 */
	public	static MainActivity ins;

	protected static final String TAG = MainActivity.class.getName();
	/**
	 * Always sent first in the SetPlatform payload, ahead of platform.
	 */
	public static final String accountPlatform = "2";
	boolean isSelf ;
	/**
	 * Replaced in onCreate by the JPUSH_CHANNEL_ID meta-data integer converted to text; "1" only
	 * holds before onCreate.
	 */
	public static String platform = "1";
	public static Context mContext = null;
	public static Activity activity = null;
	/**
	 * Request code for the unknown-sources settings screen; onActivityResult matches it to resume
	 * installApp.
	 */
	public static final int UNKNOWN_CODE = 2333;

	public String userID ;
	int sequence=0;
	long addLocalId = 0;
	/**
	 * Doubles as the order ID: payPre resets it and buy and buyAction read it, so they reuse the
	 * time of the last payPre call.
	 */
	long totalMilliSeconds = System.currentTimeMillis() ;
	/**
	 * The comma-separated "userID,productID,price" string saved by payPre and replayed into buy
	 * when a successful SDK_PAY_FLAG message arrives.
	 */
	public String lastOrderInfo ;

	/**
	 * Holds the APK path only while installApp waits for the install permission; it is cleared
	 * just before the installer starts.
	 */
	String apkInstallPath = null ;

	String registrationId = "" ;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SSM_SDK_RESULT = 2;

	private static final String TIP_PAY_SUCCESS = "支付成功" ;
	private static final String TIP_PAY_FAILED = "支付失败" ;

	private static final int MY_PERMISSION_REQUEST_CODE = 10000;

	// 支付宝支付特有的参数
	private static final String RESULT_SUCCESS = "9000" ;
	private KeyboardChangeListener mKeyboardChangeListener;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show Toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {

				//阿里支付SDK
				case SDK_PAY_FLAG: {

					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, RESULT_SUCCESS)) {
						// Replays the order stored by payPre into buy before showing the success
						// toast.
						buy(lastOrderInfo) ;
						Toast.makeText(MainActivity.this, TIP_PAY_SUCCESS, Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(MainActivity.this, TIP_PAY_FAILED, Toast.LENGTH_SHORT).show();
					}
					break;
				}

				//微信支付SDK
				case SSM_SDK_RESULT: {
					break;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The static handles are filled before anything else so that later static lookups see this
		// instance.
		mContext = this;
        activity = this;
		ins = this;

		// isSelf is true only when the channel string is exactly "ideaction".
		String channel = getAppMetaData("JPUSH_CHANNEL") ;
		isSelf = channel.equals("ideaction");
		// A missing key gives 0 from Bundle.getInt, so platform becomes "0"; if the meta-data
		// can't be read at all, the default 1 is used.
		int code = getAppMetaDataInt("JPUSH_CHANNEL_ID");
		platform = Integer.toString(code) ;

		// This activity receives onKeyboardChange; the listener is released in onDestroy.
		mKeyboardChangeListener = KeyboardChangeListener.create(this);
		mKeyboardChangeListener.setKeyboardListener(this);

		// Reverse landscape lasts only until the first onResume, which turns any request other
		// than landscape into plain landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

		// Starts TeaAgent with a fixed app name, channel and app ID.
		TeaAgent.init(TeaConfigBuilder.create(mContext).setAppName("amg").setChannel("Android").setAid(152450).createTeaConfig());

	}
	@Override
	public void onKeyboardChange(boolean isShow,int keyboardHeight)
	{
		// Only a height of 0 counts as the keyboard closing; isShow is logged but not tested.
		Log.e("input", "isShow bool "+isShow+"height "+keyboardHeight);
		if(keyboardHeight == 0)
		{
			// Tells Unity to hide its input field 100 ms later, posted on the calling thread's
			// looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UnityPlayer.UnitySendMessage("PushMessage", "HideInputKey", "");
				}
			}, 100);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the listener created in onCreate, after super has run.
		mKeyboardChangeListener.destroy();
	}
	@Override
	public void onResume()
	{
		// Requested before super.onResume, so the orientation is set before the player resumes.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	/**
	 * The back key only sends ExitGame to Unity; returning false without calling super reports
	 * every key, back included, as not handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			UnityPlayer.UnitySendMessage("PushMessage", "ExitGame", "");
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result from the settings screen retries installApp with the saved path; if the
		// permission is still off, the dialog appears again.
		if(requestCode == UNKNOWN_CODE)
		{
			if(!apkInstallPath.isEmpty())
			{
				installApp(apkInstallPath) ;
			}
		}

	}

	public void getPlatForm()
	{
		// The payload is accountPlatform then platform, e.g. "2,3" when the channel ID is 3.
		UnityPlayer.UnitySendMessage("loginScreen", "SetPlatform", accountPlatform+","+platform);
		UnityPlayer.UnitySendMessage("loginScreen", "ReceiveRegistrationId", registrationId);
		UnityPlayer.UnitySendMessage("loginScreen", "SetQuick", Boolean.toString(true));
		// The serial value is the device ID with a leading comma, e.g. ",abc".
		UnityPlayer.UnitySendMessage("loginScreen", "SetSerialNumber",","+Settings.System.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID));
	}

	public void ToTapTap(String urls)
	{
		PackageInfo packageInfo = null;
		try {
			// NameNotFoundException leaves packageInfo null, which selects the fallback URI.
			packageInfo = getPackageManager().getPackageInfo(
					"com.taptap", 0);
		} catch (PackageManager.NameNotFoundException e) {}

		Uri uri;
		if(packageInfo != null)
		{
			uri = Uri.parse(urls.split(";")[0]);
		}
		else
		{
			uri = Uri.parse(urls.split(";")[1]);
		}
		Intent intent =  new Intent(Intent.ACTION_VIEW,uri);
		// The activity starts only when something resolves the intent, which avoids
		// ActivityNotFoundException; otherwise nothing happens.
		if(checkUrlScheme(intent))
		{
			startActivity(intent);
		}
	}
	boolean checkUrlScheme(Intent intent){
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,0 );
		return !list.isEmpty();
	}
	/**
	 * Reads an int from the application's manifest meta-data. Returns 1 when the package manager,
	 * the app info or the meta-data bundle is missing or the lookup throws; a key missing from an
	 * existing bundle gives Bundle.getInt's 0 instead.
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
	/**
	 * Same lookup for a string value; the result is null when any step fails or the key is absent.
	 */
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

	public void handleTags(String tags)
	{
		Log.i("handleTags ", tags );
	}
	public void handleAlias(String alias)
	{
		Log.i("handleAlias ", alias );
	}
	public void ResumeJpush()
	{
		Log.i("ResumeJpush ", "" );
	}

	public void StopJpush()
	{
		Log.i("StopJpush ", "" );
	}

	public void AddLocalNotification(String notification)
	{
		Log.i("AddLocalNotification ", notification );
	}

	public void RemoveNotifications(String notification)
	{
	}

	public void ClearLocalNotifications()
	{
		Log.i("ClearLocal ", "" );
	}

	public void joinQQGroup(String param)
	{

		_joinQQGroup(param);
	}
    public boolean _joinQQGroup(String key)
	{
		Log.i("_joinQQGroup ", key );
		return false;

	}

	public void handleGetPackageName()
	{
		// Replies with the package name and platform joined by a comma, e.g. the package name
		// followed by ",3".
		UnityPlayer.UnitySendMessage("PushMessage", "getPackageNameRSP", getPackageName()+","+platform);
	}
	public void aliPay(final String param)
	{
	}
	public void wechatPay(final String param)
	{

	}
	public void getSupportedCountries()
	{
	}
	public void handleShare(String message)
	{
	}
	public void verify(String phoneNumb)
	{
	}

	
	/**
	 * param is "userID,flag": flag "1" reports success, "0" or any other value reports failure,
	 * and field 0 is passed to EventUtils.setRegister.
	 */
	public void SetRegister(String param)
	{
		String []arrParam = param.split(",");
		boolean isSuccess = false;
		switch (arrParam[1])
		{
			case "0":
				Log.i("注册消息：","失败");
				isSuccess = false;
				break;
			case "1":
				Log.i("注册消息：","成功");
				isSuccess = true;
				break;
		}
		EventUtils.setRegister(arrParam[0], isSuccess);
	}
	/**
	 * Field 0 goes through Boolean.parseBoolean, so anything but "true" (any case) is false;
	 * fields 1 to 3 pass through as strings, field 4 must parse as an int, and the fourth argument
	 * is fixed at 1. Example: "true,a,b,c,6".
	 */
	public void SetPurchase(String param)
	{
		String []arrParam = param.split(",");
		EventUtils.setPurchase(null,arrParam[1],arrParam[2],1,arrParam[3],null,Boolean.parseBoolean(arrParam[0]),Integer.parseInt(arrParam[4]));
		Log.i("支付消息：",arrParam[0]);
	}
	public void SetCreateRole(String param)
	{
		// param becomes the roleName field of a CreateRole event; any exception is only logged.
		JSONObject params = new JSONObject();
		try
		{
			params.put("roleName", param);
			AppLogNewUtils.onEventV3("CreateRole", params);
		}
		catch (Exception e)
		{
			Log.e("Json",e.toString());
		}
	}	
	public void SetUserID(String param)
	{
		// Ties later events to this user ID; SetLogout clears it by passing null.
		TeaAgent.setUserUniqueID(param);
	}
	public void SetLogout()
	{
		TeaAgent.setUserUniqueID(null);
	}
	public void Test(String param)
	{
		Log.e("当前登录:",param);
	}

	public void TestLogin(String login)
	{
		Log.e("当前状态：",login);
	}
	/**
	 * Expects "userID,productID,price" with an integer price. It stores the whole string for the
	 * payment callback and refreshes totalMilliSeconds as the order ID.
	 */
	public void payPre(String param)
	{
		lastOrderInfo = param ;
		String []pre = param .split(",") ;
		userID = pre[0] ;
		String  productID = pre[1] ;
		totalMilliSeconds = System.currentTimeMillis() ;
		int price =  Integer.parseInt(pre[2]) ;
		Map map = new HashMap(); //请自行提供您的自定义参数
		map.put("userid", userID);
		map.put("orderid", totalMilliSeconds);
		map.put("item", productID);
		map.put("amount", price);
	}

	public void buy(String param)
	{
		// An empty string returns at once; otherwise it reads the same three fields as payPre, but
		// price may be a decimal here.
		if(param.isEmpty())
			return  ;
		String []pre = param .split(",") ;
		String uID = pre[0] ;
		String  productID = pre[1] ;
		double price =  Double.parseDouble(pre[2]) ;
		Map map = new HashMap(); //请自行提供您的自定义参数
		map.put("userid", uID);
		map.put("orderid", totalMilliSeconds);
		map.put("item", productID);
		map.put("amount", price);

	}

	/**
	 * Reads a fourth field, an integer quantity, after the fields buy uses.
	 */
	public void buyAction(String param)
	{
		String []pre = param .split(",") ;
		String uID = pre[0] ;
		String  productID = pre[1] ;
		double price =  Double.parseDouble(pre[2]) ;
		int quantity = Integer.parseInt(pre[3]) ;
		Map map = new HashMap(); //请自行提供您的自定义参数
		map.put("userid", uID);
		map.put("orderid", totalMilliSeconds);
		map.put("item", productID);
		map.put("amount", price);

	}
	public void registe(String param)
	{
		String []pre = param .split(",") ;
		String uID = pre[0] ;
		Map map = new HashMap(); //请自行提供您的自定义参数
		map.put("userid", uID);
	}
	public void login(String param)
	{
		String []pre = param .split(",") ;
		String uID = pre[0] ;
		Map map = new HashMap(); //请自行提供您的自定义参数
		map.put("userid", uID);
	}
	public void createCharacter(String role)
	{

		Map map = new HashMap(); //请自行提供您的自定义参数
		map.put("role", role);
	}

	/**
	 * Opens the system installer for the APK at path. On Android 8.0+ without the
	 * install-unknown-apps grant, it shows a non-cancelable dialog whose button opens this app's
	 * source setting with UNKNOWN_CODE, then returns; onActivityResult calls back in afterwards.
	 */
	public void installApp(String path)
	{

		// Saved first so the settings detour can resume with this path.
		apkInstallPath = path ;

		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
			if(!haveInstallPermission)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
				builder.setCancelable(false).setTitle("安装应用需要打开未知来源权限，请去设置中开启权限").setPositiveButton("确定",new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Uri packageURI = Uri.parse("package:"+getPackageName());
						Intent intent = 	new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
						startActivityForResult(intent, UNKNOWN_CODE);
					}
				}).show();
				return;
			}
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			String authority = getPackageName()+".fileprovider" ;
			Uri contentUri = FileProvider.getUriForFile(this, authority,
					file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}
		else
		{
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}
		// Cleared only on the path that actually launches the installer.
		apkInstallPath = null ;
		startActivity(intent);
	}
	/**
	 * Requests three runtime permissions together; the outcome arrives in
	 * onRequestPermissionsResult under MY_PERMISSION_REQUEST_CODE.
	 */
	public void confirmPolicySuccess()
	{
		Log.d("ActivityCompat","=======ActivityCompat1");
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				MY_PERMISSION_REQUEST_CODE);
		Log.d("ActivityCompat","=======ActivityCompat2");



	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if(requestCode == MY_PERMISSION_REQUEST_CODE)
		{
			// Starts as true, so an empty result array, as from a cancelled request, counts as all
			// granted; the result is only logged.
			boolean isAllGranted = true;

			// 判断是否所有的权限都已经授予了
			for (int grant : grantResults)
			{
				if (grant != PackageManager.PERMISSION_GRANTED)
				{
					isAllGranted = false;
					break;
				}
			}

			Log.d("isAllGranted",""+isAllGranted);

		}
	}
	/**
	 * Replies "true" or "false" as text to the PushMessage object.
	 */
	public void judgeNeedSetAnchor()
	{
		if(hasNotchInScreen())
		{
			UnityPlayer.UnitySendMessage("PushMessage","JudgeNeedSetAnchorRsp","true");
		}
		else
		{
			UnityPlayer.UnitySendMessage("PushMessage","JudgeNeedSetAnchorRsp","false");
		}
	}
	/**
	 * From Android 9 the DisplayCutout of the root window insets decides. Before that, four
	 * manufacturer names are matched case-insensitively, each with its own check, and any other or
	 * empty name gives false.
	 */
	public boolean hasNotchInScreen() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
			DisplayCutout displayCutout = windowInsets.getDisplayCutout();
			return displayCutout != null;
		}
		String manufacturer = Build.MANUFACTURER;
		if (TextUtils.isEmpty(manufacturer)) {
			return false;
		}
		if (manufacturer.equalsIgnoreCase("HUAWEI")) {
			return hasNotchHw(this);
		} else if (manufacturer.equalsIgnoreCase("xiaomi")) {
			return hasNotchXiaoMi(this);
		} else if(manufacturer.equalsIgnoreCase("oppo")) {
			return hasNotchOPPO(this);
		} else if(manufacturer.equalsIgnoreCase("vivo")) {
			return hasNotchVIVO(this);
		} else {
			return false;
		}
	}
	/**
	 * Calls a static isFeatureSupport(int) by reflection with the flag value shown; any exception
	 * is logged and leaves false.
	 */
	private static boolean hasNotchVIVO(Activity activity){
		boolean ret = false;
		try {
			Class FtFeature = Class.forName("android.util.FtFeature");
			Method method = FtFeature.getMethod("isFeatureSupport", int.class);
			ret = (boolean) method.invoke(FtFeature, 0x00000020);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Asks the package manager for a system feature flag, with no reflection.
	 */
	private static boolean hasNotchOPPO(Activity activity){
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	/**
	 * Reads a system property through the hidden SystemProperties.getInt with default 0; the
	 * result is true only when it equals 1.
	 */
	private static boolean hasNotchXiaoMi(Activity activity){
		boolean ret = false;
		try {
			Class SystemProperties = Class.forName("android.os.SystemProperties");
			Method method = SystemProperties.getMethod("getInt", String.class, int.class);
			ret = (int) method.invoke(SystemProperties,"ro.miui.notch", 0) == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Loads the class through the activity's class loader; exceptions are swallowed without
	 * logging, which gives false.
	 */
	private static boolean hasNotchHw(Activity activity) {
		boolean ret = false;
		try {
			ClassLoader cl = activity.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) method.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
		}
		return ret;
	}
}
