/*
 * Reports one purchase attempt: the purchase token, or a failure message.
 */
package com.unity3d.player.GooglePlayBill;

public interface IGPBPayCallBack
{
    void PaySuccess(String payToken);
    void PayFail(String msg);
}
