/*
 * Stand-in for the Vungle SDK's play settings, the type of playAd's second argument (the code
 * passes null).
 */
package com.vungle.warren;

public class AdConfig {
}
