/*
 * Stand-in for ironSource's error type: a message.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String mMessage;

    public IronSourceError(String message) {
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
