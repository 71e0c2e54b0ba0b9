/*
 * Stand-in for the Unity engine's activity (not rebuilt here): a plain Activity, so that the
 * game activity can run without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, whereas Unity's activity creates the player and shows its view.
 */
public class UnityPlayerActivity extends Activity {
}
