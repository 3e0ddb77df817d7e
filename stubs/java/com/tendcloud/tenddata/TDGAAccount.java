/*
 * Stand-in for TalkingData's account class (com.tendcloud.tenddata.TDGAAccount), which no registry
 * serves: it keeps the account that TalkingDataGA's events are logged with. No network.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {
    static String sAccount;

    /**
     * Returns nothing here, unlike TalkingData, which returns the account object.
     */
    public static void setAccount(String accountId) {
        sAccount = accountId;
    }
}
