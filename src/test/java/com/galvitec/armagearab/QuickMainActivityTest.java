/*
 * Exercises QuickMainActivity through the public methods Unity calls and checks what reaches
 * Unity, the channel SDK, analytics and the system. Unity messages are read back as log lines
 * tagged "Unity" after the main looper idles. SDK reports appear as "ChannelSdk" lines and
 * analytics events as JSON lines tagged "AppLog". Each test gets a fresh game built with
 * PolicyActivity.agree false. The SDK's Platform singleton survives between tests, so its
 * exit-dialog setting is reset after each one.
 */
package com.galvitec.armagearab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.ideactiongamexiaomi.Platform;
import com.ideactiongamexiaomi.Sdk;
import com.ideactiongamexiaomi.entity.UserInfo;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game activity's methods, called as the Unity scene calls them. */
@RunWith(RobolectricTestRunner.class)
public class QuickMainActivityTest {
	/**
	 * Seventeen comma-separated role fields; roleReportHandsAllFieldsToTheSdk shows the
	 * GameRoleInfo name each one lands under.
	 */
	private static final String ROLE = "s1,Server,Hero,r42,100,3,25,Guild,999,p1,m,900,pr1,Leader,2,Mage,f16";
	/**
	 * A login reply: a token, the literal 1 and a user id, none containing commas, as in
	 * QuickLoginSuc(t2,1,u2) below.
	 */
	private static final String LOGIN = "loginScreen\\.QuickLoginSuc\\([^,]+,1,[^,]+\\)";

	private QuickMainActivity game;

	@Before
	public void startGame() {
		// Set before building because onCreate reads the flag; see
		// startAfterThePolicyRanAsksForPermissions.
		PolicyActivity.agree = false;
		game = Robolectric.buildActivity(QuickMainActivity.class).setup().get();
	}

	@After
	public void resetExitDialog() {
		// Platform is process-wide, so an exit dialog turned on in one test would otherwise change
		// quickExit in the tests after it.
		Platform.getInstance().setShowExitDialog(false);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
		return messages;
	}

	private static List<String> unity() {
		// Runs the tasks already due on the main looper, where the game posts its Unity messages.
		// The list returned covers the whole test so far, not only what came since the last call.
		shadowOf(Looper.getMainLooper()).idle();
		return logs("Unity");
	}

	private String login() {
		game.quickLogin();
		List<String> messages = unity();
		// Returns the newest Unity line, which is the login reply when the call succeeded.
		return messages.get(messages.size() - 1);
	}

	@Test
	public void startInitialisesTheSdkAnalyticsAndLandscapeWithoutAskingPermissions() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		// Looks for the SDK init-success line the game logs under its tag.
		assertTrue(logs(MainActivity.TAG).contains("初始化成功"));
		assertEquals("amg", TeaAgent.getConfig().getAppName());
		// With agree false, onCreate requests no permissions.
		assertNull(shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void startAfterThePolicyRanAsksForPermissions() {
		PolicyActivity.agree = true;
		Activity afterPolicy = Robolectric.buildActivity(QuickMainActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(afterPolicy).getLastRequestedPermission();
		assertEquals(100, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				request.requestedPermissions);
	}

	@Test
	public void loginSendsTheAccountAndASecondLoginReplaysIt() {
		String first = login();
		assertTrue(first, first.matches(LOGIN));
		// The second login sends the same line because the first account was cached. The
		// cumulative total of two shows each call sent exactly one message.
		assertEquals(first, login());
		assertEquals(2, unity().size());
	}

	@Test
	public void failedLoginWarnsAndRetriesOnceAndAFailedRetryWaitsForUnity() {
		Sdk.getInstance().init(game, "", "");
		game.quickLogin();
		// runOneTask runs only the retry that the failed login posted. That retry fails too, and
		// no further retry follows, so there are two warnings and no login.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Sdk.getInstance().init(game, "", "");
		assertEquals(List.of("PushMessage.PopWarning(not initialized)", "PushMessage.PopWarning(not initialized)"),
				unity());

		// A new call from Unity warns once more, then its retry logs in, for four lines in all.
		game.quickLogin();
		List<String> messages = unity();
		assertEquals("PushMessage.PopWarning(not initialized)", messages.get(2));
		assertTrue(messages.get(3).matches(LOGIN));
		assertEquals(4, messages.size());
	}

	@Test
	public void logoutTellsUnityAndDropsTheCachedAccount() {
		String first = login();
		game.quickLogOut();
		assertTrue(unity().contains("PushMessage.DoLogout()"));
		// After logout the cached account is gone, so a new account is fetched and the reply
		// differs.
		assertNotEquals(first, login());
	}

	@Test
	public void switchedAccountReachesUnityAndReplacesTheCachedOne() {
		login();
		// Fires the switch-account callback the game registered with Platform, as the SDK would.
		Platform.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2"));
		assertTrue(unity().contains("PushMessage.QuickChangeAcountSuc(t2,1,u2)"));
		// The next login replays the switched account, not the first one.
		assertEquals("loginScreen.QuickLoginSuc(t2,1,u2)", login());
	}

	@Test
	public void roleReportHandsAllFieldsToTheSdk() {
		game.quickCreateCharacter(ROLE);
		// Keeps the trailing comma but drops the last field, so the update's report shows an empty
		// friend list and isCreate=false.
		game.quickUpdateCharacter(ROLE.substring(0, ROLE.lastIndexOf(',') + 1));
		List<String> reports = logs("ChannelSdk");
		assertEquals(2, reports.size());
		assertTrue(reports.get(0).startsWith("setGameRoleInfo isCreate=true GameRoleInfo{serverID=s1, serverName=Server,"
				+ " gameRoleName=Hero, gameRoleID=r42, gameBalance=100, vipLevel=3, gameUserLevel=25, partyName=Guild,"
				+ " roleCreateTime=1480747870, partyId=p1, gameRoleGender=m, gameRolePower=900, partyRoleId=pr1,"
				+ " partyRoleName=Leader, professionId=2, profession=Mage, friendlist=f16}"));
		assertTrue(reports.get(1).startsWith("setGameRoleInfo isCreate=false "));
		assertTrue(reports.get(1).contains("friendlist=}"));
	}

	@Test
	public void payHandsTheOrderAndRoleToBillingWhichAnswersUnpaid() {
		// With platform "10", creating a role sends no SDK report (next assertion), but the role
		// is still kept for pay.
		MainActivity.platform = "10";
		game.quickCreateCharacter(ROLE);
		assertTrue(logs("ChannelSdk").isEmpty());

		// Order fields in order: order id, goods name, count, amount, goods id and extras. Extras
		// is empty here because nothing follows the last comma.
		game.quickPay("o1,Gems,1,6,g1,");
		// Only the first eight role fields reach pay; the rest are null. The role report, by
		// contrast, gets every field.
		assertEquals(List.of("pay OrderInfo{cpOrderID=o1, goodsName=Gems, count=1, amount=6, goodsID=g1,"
				+ " extrasParams=} GameRoleInfo{serverID=s1, serverName=Server, gameRoleName=Hero, gameRoleID=r42,"
				+ " gameBalance=100, vipLevel=3, gameUserLevel=25, partyName=Guild, roleCreateTime=null, partyId=null,"
				+ " gameRoleGender=null, gameRolePower=null, partyRoleId=null, partyRoleName=null, professionId=null,"
				+ " profession=null, friendlist=null}: unpaid"), logs("ChannelSdk"));
		// A failed pay answer makes the game log its payment-failure line under MainActivity.TAG.
		assertTrue(logs(MainActivity.TAG).contains(" 支付失败"));
	}

	@Test
	public void exitAndTheBackKeyAskUnityToExit() {
		game.quickExit();
		// quickExit sends DoExitGame. The back key sends ExitGame instead and returns false from
		// onKeyDown.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(List.of("PushMessage.DoExitGame()", "PushMessage.ExitGame()"), unity());
	}

	@Test
	public void exitThroughTheSdkDialogDropsTheCachedAccount() {
		String first = login();
		// With the SDK's own exit dialog on, quickExit still tells Unity, and it also forgets the
		// cached account.
		Platform.getInstance().setShowExitDialog(true);
		game.quickExit();
		assertTrue(unity().contains("PushMessage.DoExitGame()"));
		assertNotEquals(first, login());
	}

	@Test
	public void channel21BuildSendsNoLoginOrExit() {
		// The meta-data is edited before the second activity is built, so that activity reads
		// channel 21 in onCreate. The game built in @Before also sent nothing to Unity, since the
		// list checked below is empty.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
				.applicationInfo.metaData.putInt("JPUSH_CHANNEL_ID", 21);
		QuickMainActivity channel21 = Robolectric.buildActivity(QuickMainActivity.class).setup().get();
		channel21.quickLogin();
		channel21.quickExit();
		assertTrue(unity().isEmpty());
	}

	@Test
	public void channelQueriesAnswerFromTheSdk() {
		// Both answers come from the SDK's Extend: a fixed channel type, and the JPUSH_CHANNEL
		// meta-data entry as text.
		assertEquals(1, game.quickGetChannel());
		assertEquals("xiaomi", game.quickGetExtrasConfig("JPUSH_CHANNEL"));
		assertFalse(game.quickIsFunctionSupported(1));
		// Only checks that calling an unsupported function does not throw.
		game.quickCallFunction(1);
	}

	@Test
	public void platformFactsGoToUnity() {
		game.getPlatForm();
		game.handleGetPackageName();
		List<String> messages = unity();
		assertEquals(List.of("loginScreen.SetPlatform(2,6)", "loginScreen.ReceiveRegistrationId()",
				"loginScreen.SetQuick(true)"), messages.subList(0, 3));
		// getPlatForm sends four lines and handleGetPackageName one; the serial number's first
		// field is empty here.
		assertTrue(messages.get(3).startsWith("loginScreen.SetSerialNumber(,"));
		assertEquals("PushMessage.getPackageNameRSP(com.galvitec.armagearab,6)", messages.get(4));
	}

	@Test
	public void toTapTapOpensTheStoreAppWhenInstalledElseTheWebPageAndNothingUnresolved() {
		String urls = "taptap://app/7;https://www.example.com/app/7";
		// urls holds the store-app link and the web link separated by ";". With neither one
		// resolvable, nothing starts.
		game.ToTapTap(urls);
		assertNull(shadowOf(game).getNextStartedActivity());

		PolicyActivityTest.browserFor("https://www.example.com/app/7");
		game.ToTapTap(urls);
		assertEquals(Uri.parse("https://www.example.com/app/7"), shadowOf(game).getNextStartedActivity().getData());

		PackageInfo store = new PackageInfo();
		store.packageName = "com.taptap";
		// Once the store app's package is installed and its link resolves, the app link is chosen
		// over the web page.
		shadowOf(game.getPackageManager()).installPackage(store);
		PolicyActivityTest.browserFor("taptap://app/7");
		game.ToTapTap(urls);
		assertEquals(Uri.parse("taptap://app/7"), shadowOf(game).getNextStartedActivity().getData());
	}

	@Test
	public void analyticsCallsWriteTheirEvents() throws Exception {
		// SetUserID writes no event of its own: event 0 comes from the first SetRegister.
		game.SetUserID("u42");
		game.SetRegister("u42,1");
		// The second field counts as success only when it is 1, so "7" gives is_success false in
		// event 1.
		game.SetRegister("u42,7");
		game.SetPurchase("true,Gems,g1,alipay,6");
		game.SetCreateRole("Hero");
		game.SetLogout();
		game.SetCreateRole("Hero");
		List<JSONObject> events = new ArrayList<>();
		for (String line : logs("AppLog")) {
			events.add(new JSONObject(line));
		}
		assertEquals("{\"method\":\"u42\",\"is_success\":true}", events.get(0).getJSONObject("params").toString());
		assertEquals("u42", events.get(0).getString("user_unique_id"));
		assertEquals(152450, events.get(0).getInt("aid"));
		assertFalse(events.get(1).getJSONObject("params").getBoolean("is_success"));
		JSONObject purchase = events.get(2).getJSONObject("params");
		assertEquals("purchase", events.get(2).getString("event"));
		// SetPurchase takes success, name, id, channel and amount, and the event stores them under
		// the keys read here.
		assertEquals("Gems,g1,alipay,6,true", purchase.getString("content_name") + "," + purchase.getString("content_id")
				+ "," + purchase.getString("payment_channel") + "," + purchase.getInt("currency_amount")
				+ "," + purchase.getBoolean("is_success"));
		assertEquals("Hero", events.get(3).getJSONObject("params").getString("roleName"));
		// After SetLogout, events no longer carry the user id.
		assertTrue(events.get(4).isNull("user_unique_id"));
	}

	@Test
	public void installAppAsksForTheInstallPermissionThenInstallsThroughTheFileProvider() {
		// Without install permission, installApp first shows a dialog. Its positive button opens
		// the unknown-sources settings for a result.
		shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(false);
		game.installApp(new File(Environment.getExternalStorageDirectory(), "update.apk").getPath());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
		assertEquals(MainActivity.UNKNOWN_CODE, settings.requestCode);

		shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
		// With the permission now granted, the settings result makes the game start the install
		// intent.
		shadowOf(game).receiveResult(settings.intent, Activity.RESULT_OK, null);
		Intent install = shadowOf(game).getNextStartedActivity();
		// The APK is shared as a content URI under the app's FileProvider authority, not as a file
		// path.
		assertEquals("content://com.galvitec.armagearab.fileprovider/external/update.apk", install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void confirmPolicySuccessAsksForThreePermissionsAndLogsTheAnswer() {
		game.confirmPolicySuccess();
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		// With one of the three denied, both isAllGranted lines read false.
		assertEquals(List.of("false", "false"), logs("isAllGranted"));
	}

	@Test
	public void judgeNeedSetAnchorAnswersFromTheScreenCutout() {
		game.judgeNeedSetAnchor();
		// Robolectric's default display has no cutout, so the answer is false.
		assertEquals(List.of("PushMessage.JudgeNeedSetAnchorRsp(false)"), unity());
	}

	@Test
	public void keyboardGoingAwayTellsUnity100msLater() {
		View content = game.findViewById(android.R.id.content);
		int width = content.getWidth();
		int full = content.getHeight();
		// Halving the content height reads as the keyboard opening; restoring it reads as the
		// keyboard closing.
		content.layout(0, 0, width, full / 2);
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		content.layout(0, 0, width, full);
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		// Opening sends nothing to Unity. The hide message waits 100 ms: at 99 ms nothing has
		// arrived, and one more millisecond delivers it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
		assertTrue(logs("Unity").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(List.of("PushMessage.HideInputKey()"), logs("Unity"));
	}
}
