/*
 * Stand-in for the Google Mobile Ads mediation MediationAdRequest handed to a custom event (the
 * code reads nothing from it).
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}
