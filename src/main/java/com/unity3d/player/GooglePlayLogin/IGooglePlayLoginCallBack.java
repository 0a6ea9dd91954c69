/*
 * Receives a GooglePlayLoginTool sign-in result: account details on success or error text on
 * failure.
 */
package com.unity3d.player.GooglePlayLogin;

public interface IGooglePlayLoginCallBack {
    void LoginSuccess(String idToken, String name, String icon);
    void LoginFail(String exception);
}
