// Stand-in for the account service client's AccessControlContext: holds, for the running thread,
// the account in whose name the code works (its current role) and the application id.
package com.ixtavan.cas.client.util;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.cas.client.api.facade.CasStore;

public class AccessControlContext {

    private static final ThreadLocal<AccountDto> ACCOUNT = new ThreadLocal<>();

    private AccessControlContext() {
    }

    /** Starts a fresh context on this thread, with no account yet. */
    public static void init() {
        ACCOUNT.remove();
    }

    public static void setAccount(AccountDto account) {
        ACCOUNT.set(account);
    }

    public static AccountDto getAccount() {
        return ACCOUNT.get();
    }

    /** The current role of this thread's account, or null when no account is set. */
    public static RoleDto getCurrentRole() {
        AccountDto account = ACCOUNT.get();
        return account == null ? null : account.getCurrentRole();
    }

    /** The id of this application at the account service (the data file's appId). */
    public static int getAppId() {
        return CasStore.getInstance().getAppId();
    }

    public static void clear() {
        ACCOUNT.remove();
    }
}
