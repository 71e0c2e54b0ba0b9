/*
 * Checks the splash activity's two routes to the game. Without READ_PHONE_STATE, the splash
 * requests it on create and starts QuickMainActivity only after both the splash delay has run and
 * an answer has come; it then starts the game once and finishes. With the permission already
 * granted, it asks nothing and starts the game once the delayed task runs. gameStarts empties the
 * started-intent queue and counts only intents aimed at QuickMainActivity.
 */
package com.galvitec.armagearab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaoerSplashActivityTest {

	private static int gameStarts(Activity activity) {
		int count = 0;
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(QuickMainActivity.class.getName())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void splashAsksForPhoneStateOnChannelSixThenStartsTheGameOnceAfterItStopsAndTheAnswerCame() {
		MaoerSplashActivity splash = Robolectric.buildActivity(MaoerSplashActivity.class).setup().get();
		assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
				shadowOf(splash).getLastRequestedPermission().requestedPermissions);
		assertEquals(0, gameStarts(splash));

		// Running the main looper fires the delayed onSplashStop; without a permission answer the
		// game must still not start.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals(0, gameStarts(splash));
		assertFalse(splash.isFinishing());

		// A denied answer also starts the game, exactly once, and finishes the splash.
		splash.onRequestPermissionsResult(1289, new String[]{Manifest.permission.READ_PHONE_STATE},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(1, gameStarts(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithThePermissionGrantedAsksNothingAndStartsTheGameOnce() {
		// Granting before the build makes the permission check in onCreate pass, so no request is
		// recorded.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MaoerSplashActivity splash = Robolectric.buildActivity(MaoerSplashActivity.class).setup().get();
		assertNull(shadowOf(splash).getLastRequestedPermission());
		assertEquals(0, gameStarts(splash));

		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals(1, gameStarts(splash));
	}
}
