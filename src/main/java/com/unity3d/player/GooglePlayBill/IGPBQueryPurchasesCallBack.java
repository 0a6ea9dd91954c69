/*
 * Receives owned purchases as "product|token" strings; empty after any failure.
 */
package com.unity3d.player.GooglePlayBill;

public interface IGPBQueryPurchasesCallBack
{
    void QueryPurchasesSuccess(String[] payTokens);
}
