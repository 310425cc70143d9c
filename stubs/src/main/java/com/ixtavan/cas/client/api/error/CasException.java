// Stand-in for the account service client's CasException: the checked error the account service
// calls raise; callers show its message.
package com.ixtavan.cas.client.api.error;

public class CasException extends Exception {

    private static final long serialVersionUID = 1L;

    public CasException(String message) {
        super(message);
    }
}
