package com.solvobex.ads;

/**
 * What an ad channel reports back; OneAdManager passes each report on to the game.
 */
public interface OneAdListener {
    void onInterstitialAdFinished(String key);

    /**
     * These two carry no key, so they bracket whichever video is playing.
     */
    void onVideoAdBegin();

    void onVideoAdEnd();

    void onVideoAdFinished(String key, String rewardTag, boolean isSkip);
}
