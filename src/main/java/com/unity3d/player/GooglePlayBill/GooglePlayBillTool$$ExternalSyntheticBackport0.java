/*
 * Declares an empty public final class with no fields or methods.
 */
package com.unity3d.player.GooglePlayBill;

public final class GooglePlayBillTool$$ExternalSyntheticBackport0 { }
