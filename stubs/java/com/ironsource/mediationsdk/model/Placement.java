/*
 * Stand-in for ironSource's placement: its name and its reward's name.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String mName;
    private final String mRewardName;

    public Placement(String name, String rewardName) {
        mName = name;
        mRewardName = rewardName;
    }

    public String getPlacementName() {
        return mName;
    }

    public String getRewardName() {
        return mRewardName;
    }
}
