package com.solvobex.ads;

/**
 * 广告类型
 */
public class OneAdType {
    /**
     * 插屏广告
     */
    public static String AD_TYPE_INTERSTITIAL = "Interstitial";
    /**
     * 奖励广告
     */
    public static String AD_TYPE_REWARDED_VIDEO = "RewardedVideo";
    /**
     * 横幅广告
     */
    public static String AD_TYPE_BANNER = "Banner";
}
