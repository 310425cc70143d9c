// Stand-in for the account service client's CasProcessor: tells whether an account (or one of its
// roles) has changed since a given time, so that a token made before must sign in again.
package com.ixtavan.cas.client.processors;

import com.ixtavan.cas.client.api.facade.CasStore;

public class CasProcessor {

    private CasProcessor() {
    }

    public static boolean isAccountChanged(Integer accountId, long timeStamp) {
        return accountId != null && CasStore.getInstance().changedSince(accountId, timeStamp);
    }
}
