/*
 * Stand-in for Google Mobile Ads' RewardItem: the reward handed to onRewarded (the code reads
 * nothing from it).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
