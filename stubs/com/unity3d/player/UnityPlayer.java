/*
 * Stand-in for the Unity player, which loads this plug-in and sets these fields when it starts;
 * here the example and the tests set them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

public class UnityPlayer {
    public static Activity currentActivity;
    public static Context currentContext;
}
