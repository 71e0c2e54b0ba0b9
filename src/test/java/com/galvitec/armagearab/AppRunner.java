/*
 * Drives the app like a device would. run launches the start activity, drains the main looper, and
 * follows the last intent it started inside this package. When an activity started nothing, run
 * grants its pending permission request and looks again. This repeats until a QuickMainActivity is
 * reached. Then each line of the calls file goes through call, which finds the public method by
 * name and argument count through reflection. Progress goes to stdout as lines beginning with ">
 * ", interleaved with the Android log.
 */
package com.galvitec.armagearab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start command, not a test: runs the app under Robolectric from its launcher to the game
 * activity, then calls the game activity's methods as the Unity scene does, one line of the calls
 * file (-Dcalls) each: "method" or "method argument". -Dstart=PolicyActivity picks the other launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		// Sends Android log output to stdout so it interleaves with the "> " trace lines.
		ShadowLog.stream = System.out;
		// The start property names a class in the app's package and defaults to the splash
		// activity.
		Activity activity = launch(new Intent().setClassName("com.galvitec.armagearab",
				"com.galvitec.armagearab." + System.getProperty("start", "MaoerSplashActivity")));
		while (!(activity instanceof QuickMainActivity)) {
			// Runs posted tasks, such as a splash delay, so the activities they start are recorded
			// before the queue is read.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
			Intent next = started(activity);
			// Granting happens only when nothing has started yet. An activity that waits for a
			// permission answer starts its successor from onRequestPermissionsResult, so granting
			// and then looking again lets the chain continue.
			if (next == null && grantRequestedPermissions(activity)) {
				next = started(activity);
			}
			// Ends the run without reading the calls file when the chain stops before reaching the
			// game activity.
			if (next == null) {
				System.out.println("> " + activity.getClass().getSimpleName() + " started no activity");
				return;
			}
			activity = launch(next);
		}
		// The calls property is required here, and only the game activity is ever called.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			// Blank lines are skipped, and the others are trimmed so that leading spaces don't
			// become part of the method name.
			if (!line.isBlank()) {
				call(activity, line.trim());
			}
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// setup drives create, start and resume, so any permission request made in onCreate or
		// onResume is already recorded when the check below runs.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// This only reports the request; granting it is left to run, after the started activities
		// have been checked.
		if (shadowOf(activity).getLastRequestedPermission() != null) {
			System.out.println("> permissions requested: "
					+ Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		}
		return activity;
	}

	/** Grants the activity's last permission request as the user would, and says whether there was one. */
	private static boolean grantRequestedPermissions(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return false;
		}
		System.out.println("> permissions granted: " + Arrays.toString(request.requestedPermissions));
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		// Gives one GRANTED result per requested permission, in the same order, the shape the
		// activity's callback expects.
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return true;
	}

	/** Prints each activity started since the last look, and returns the last of this app's own. */
	private static Intent started(Activity activity) {
		Intent own = null;
		// Reading empties the queue, so each started intent is printed once and later calls see
		// only newer starts.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("> started " + intent);
			// Intents without an explicit component, such as browser VIEW intents, are printed but
			// never followed.
			if (intent.getComponent() != null
					&& intent.getComponent().getPackageName().equals(activity.getPackageName())) {
				own = intent;
			}
		}
		return own;
	}

	private static void call(Activity game, String line) throws Exception {
		// Splits on the first space only, so the argument may contain spaces or commas. For
		// example, "quickPay o1,Gems,1,6,g1," calls quickPay with one argument.
		String[] parts = line.split(" ", 2);
		int count = parts.length - 1;
		for (Method method : game.getClass().getMethods()) {
			// The first public method matching both name and argument count is used; getMethods
			// returns methods in no fixed order.
			if (method.getName().equals(parts[0]) && method.getParameterCount() == count) {
				System.out.println("> call " + line);
				Object[] args = count == 0 ? new Object[0] : new Object[]{
						method.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(parts[1]) : parts[1]};
				Object result = method.invoke(game, args);
				// Lets work that the method posted to the main thread, such as Unity messages, run
				// before the result is printed.
				shadowOf(Looper.getMainLooper()).runToEndOfTasks();
				if (method.getReturnType() != void.class) {
					System.out.println("> " + parts[0] + " returned " + result);
				}
				// Prints the activities the call started. The returned intent is ignored, so the
				// game activity stays the target of every call.
				started(game);
				return;
			}
		}
		throw new IllegalArgumentException("the game activity has no public method " + parts[0] + " with "
				+ count + " argument(s)");
	}
}
