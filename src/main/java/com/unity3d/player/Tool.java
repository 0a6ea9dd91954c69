/*
 * Each method looks up a string resource by name in the current activity's package at runtime and
 * returns its value: one gives the login type, the other the login server type.
 */
package com.unity3d.player;

public class Tool {
    public static String  GetLoginType() {
        int stringId = UnityPlayer.currentActivity.getResources().getIdentifier("GetLoginType", "string", UnityPlayer.currentActivity.getPackageName());
        return UnityPlayer.currentActivity.getResources().getString(stringId);
    }

    public static String  GetLoginServerType() {
        int stringId = UnityPlayer.currentActivity.getResources().getIdentifier("GetLoginServerType", "string", UnityPlayer.currentActivity.getPackageName());
        return UnityPlayer.currentActivity.getResources().getString(stringId);
    }
}
