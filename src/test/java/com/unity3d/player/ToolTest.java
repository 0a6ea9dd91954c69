/*
 * Checks that Tool reports the login type GooglePlay and the login server type Release once the
 * Unity player's current activity is set.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    @Test
    public void loginSettingsComeFromThePluginsStrings() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("GooglePlay", Tool.GetLoginType());
        assertEquals("Release", Tool.GetLoginServerType());
    }
}
