/*
 * Receives the billing connection result: success, or an error string.
 */
package com.unity3d.player.GooglePlayBill;

public interface IGPBInitCallBack
{
    void InitSuccess();
    void InitError(String msg);
}
