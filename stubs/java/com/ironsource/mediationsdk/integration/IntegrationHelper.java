/*
 * Stand-in for ironSource's IntegrationHelper: there is nothing to validate here.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Does nothing here, unlike ironSource, which checks the integration and logs the result.
     */
    public static void validateIntegration(Activity activity) {
    }
}
