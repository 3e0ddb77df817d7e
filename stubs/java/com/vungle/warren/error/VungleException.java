/*
 * Stand-in for the Vungle SDK's exception, carrying its code.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int mCode;

    public VungleException(int code) {
        super("Vungle error " + code);
        mCode = code;
    }

    public int getExceptionCode() {
        return mCode;
    }
}
