/*
 * Stand-in for the AppLovin SDK's ad: an opaque loaded ad.
 */
package com.applovin.sdk;

public class AppLovinAd {
}
