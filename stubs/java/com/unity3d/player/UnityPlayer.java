// Stand-in for the Unity engine's UnityPlayer, written for this project's callers only.

package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    /** The game's activity, set by whatever plays the game. */
    public static Activity currentActivity;

    /** Prints one line: "UnitySendMessage <object>.<method> <message>". */
    public static void UnitySendMessage(String object, String method, String message) {
        // Unity calls the method on the named GameObject instead.
        System.out.println("UnitySendMessage " + object + "." + method + " " + message);
    }
}
