/*
 * Turns layout passes of an activity's content view into keyboard show and hide callbacks. create
 * registers the listener on the view tree at once, so layouts that come before setKeyboardListener
 * are still measured. destroy must be called to unregister it. Every report compares the current
 * height against the first height recorded, never against the previous layout.
 */
package com.pelvenex.keyboardchangelib;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layouts of an activity's content view. The first height seen is the height with no
 * keyboard; a smaller height means the keyboard shows, by the difference. Only changes are reported.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyboardListener {
		void onKeyboardChange(boolean isShow, int keyboardHeight);
	}

	private final View contentView;
	private KeyboardListener keyboardListener;
	/**
	 * -1 marks that no layout has been seen yet; the first onGlobalLayout replaces it with the
	 * height it finds.
	 */
	private int originHeight = -1;
	/**
	 * Starts at 0, so a layout with no height loss, including the very first one, reports nothing.
	 */
	private int lastKeyboardHeight;

	private KeyboardChangeListener(Activity activity) {
		contentView = activity.findViewById(android.R.id.content);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public static KeyboardChangeListener create(Activity activity) {
		return new KeyboardChangeListener(activity);
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	@Override
	public void onGlobalLayout() {
		int height = contentView.getHeight();
		if (originHeight < 0) {
			originHeight = height;
		}
		// Example: first 1000, now 750 gives 250. A height above the first, say 1100, clamps to 0
		// instead of going negative.
		int keyboardHeight = Math.max(originHeight - height, 0);
		if (keyboardHeight == lastKeyboardHeight) {
			return;
		}
		lastKeyboardHeight = keyboardHeight;
		// A change seen before any listener is set is still stored, so it is never reported later.
		if (keyboardListener != null) {
			keyboardListener.onKeyboardChange(keyboardHeight > 0, keyboardHeight);
		}
	}

	public void destroy() {
		contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
