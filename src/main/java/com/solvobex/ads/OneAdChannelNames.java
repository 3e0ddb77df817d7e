/*
 * Holds the names each adapter returns from getName, one per ad network, which identify the
 * channel in listener callbacks.
 */
package com.solvobex.ads;

public class OneAdChannelNames {
    public static String AD_CHANNEL_ADMOB = "AdMob";
    public static String AD_CHANNEL_FACEBOOK = "Facebook";
    public static String AD_CHANNEL_VUNGLE = "Vungle";
    public static String AD_CHANNEL_APPLOVIN = "Applovin";
    public static String AD_CHANNEL_CHARTBOOST = "ChartBoost";
    public static String AD_CHANNEL_UNITY_ADS = "UnityAds";
    public static String AD_CHANNEL_SUPERSONIC = "SuperSonic";
}
