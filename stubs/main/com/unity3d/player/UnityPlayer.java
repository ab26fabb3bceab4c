// Stand-in for the Unity engine's UnityPlayer: only the member the SDK uses. Unity sets it to the game's activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
