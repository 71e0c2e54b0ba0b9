/*
 * Checks the policy gate activity. Under a zh-CN locale, a first launch shows a dialog. Its agree
 * button stores the agreement in the "is" preferences and starts the game; decline only finishes.
 * Its two links start a browser only when one resolves. Once agreed, or under any other locale,
 * the game starts at once with no dialog.
 */
package com.galvitec.armagearab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {
	private static final String PRIVACY = "https://terms.gamestudio.example/agreements/";
	private static final String AGREEMENT = "https://gamestudio.example/policy/";

	/** Lets a browser answer VIEW intents for url. */
	static void browserFor(String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		// Package-visible so that QuickMainActivityTest can reuse it for its store and web links.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
	}

	/**
	 * Reads the flag that agreeing clears. It is true when never written, so untouched preferences
	 * mean a first launch.
	 */
	private static boolean firstLaunch() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("is", Context.MODE_PRIVATE)
				.getBoolean("isfer", true);
	}

	/**
	 * Clicks a view in the most recent dialog, so the policy dialog must be the one showing.
	 */
	private static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@After
	public void forgetThePolicy() {
		// Resets the static flag so that one test's agreement can't carry into the next;
		// QuickMainActivity requests permissions on create when it is true.
		PolicyActivity.agree = false;
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void firstLaunchInChinaShowsTheDialogAndAgreeStoresItAndStartsTheGame() {
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(policy).getNextStartedActivity());

		click(R.id.but_ok);
		assertEquals(QuickMainActivity.class.getName(),
				shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
		assertFalse(firstLaunch());
		assertTrue(policy.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void declineClosesWithoutStartingOrStoringAndTheLinksOpenOnlyWhatResolves() {
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		// Before any browser is registered, both link clicks must start nothing.
		click(R.id.YinSi);
		click(R.id.YongHu);
		assertNull(shadowOf(policy).getNextStartedActivity());

		browserFor(PRIVACY);
		browserFor(AGREEMENT);
		click(R.id.YinSi);
		assertEquals(Uri.parse(PRIVACY), shadowOf(policy).getNextStartedActivity().getData());
		click(R.id.YongHu);
		assertEquals(Uri.parse(AGREEMENT), shadowOf(policy).getNextStartedActivity().getData());

		// Decline finishes without writing the preference, so the next launch shows the dialog
		// again.
		click(R.id.but_return);
		assertTrue(policy.isFinishing());
		assertNull(shadowOf(policy).getNextStartedActivity());
		assertTrue(firstLaunch());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void onceAgreedTheGameStartsAtOnce() {
		// commit writes synchronously, so the activity built next already sees the stored
		// agreement.
		RuntimeEnvironment.getApplication().getSharedPreferences("is", Context.MODE_PRIVATE)
				.edit().putBoolean("isfer", false).commit();
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(QuickMainActivity.class.getName(),
				shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With no qualifier, Robolectric's default en-US locale applies, and the dialog is skipped
	 * entirely.
	 */
	@Test
	public void outsideChinaTheGameStartsAtOnce() {
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(QuickMainActivity.class.getName(),
				shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
		assertTrue(policy.isFinishing());
	}
}
