/*
 * Feeds the listener a series of content heights by laying the view out and dispatching global
 * layout directly. It then checks which changes were reported, and that destroy stops any further
 * reports.
 */
package com.pelvenex.keyboardchangelib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardChangeListenerTest {

	@Test
	public void reportsOnlyChangesAgainstTheFirstHeightUntilDestroyed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View content = activity.findViewById(android.R.id.content);
		KeyboardChangeListener listener = KeyboardChangeListener.create(activity);
		List<String> reports = new ArrayList<>();
		listener.setKeyboardListener((isShow, height) -> reports.add(isShow + "," + height));
		int width = content.getWidth();
		int full = content.getHeight();

		// Traced: full sets the base at 0 and the repeat is skipped. full-200 reports 200, and its
		// repeat is skipped. full-250 reports 250. full reports 0 as a hide, and its repeat is
		// skipped.
		for (int height : new int[]{full, full, full - 200, full - 200, full - 250, full, full}) {
			content.layout(0, 0, width, height);
			content.getViewTreeObserver().dispatchOnGlobalLayout();
		}
		assertEquals(List.of("true,200", "true,250", "false,0"), reports);

		listener.destroy();
		// After destroy, a height change reports nothing, so the count stays at three.
		content.layout(0, 0, width, full - 200);
		content.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(3, reports.size());
	}
}
