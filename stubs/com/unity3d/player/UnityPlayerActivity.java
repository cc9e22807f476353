package com.unity3d.player;

import android.app.Activity;

/** Stand-in for the Unity player's host activity: a plain Activity base, no player view. */
public class UnityPlayerActivity extends Activity {
}
