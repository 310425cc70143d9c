// Stand-in for the account service client's AccessControlController: reports the signed-in account
// of the running thread (AccessControlContext) as an AuthenticationDto.
package com.ixtavan.cas.client.controller;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.AuthenticationDto;
import com.ixtavan.cas.client.util.AccessControlContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccessControlController {

    /** The answer of a call: the data asked for. */
    public static class Result {
        private final Object data;

        public Result(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }

    /** The account of this thread's context as an AuthenticationDto; it signed in as itself. */
    public Result getAuth(HttpServletRequest request, HttpServletResponse response) {
        AccountDto account = AccessControlContext.getAccount();
        if (account == null) {
            return new Result(null);
        }
        AuthenticationDto auth = new AuthenticationDto();
        auth.setId(account.getId());
        auth.setName(account.getName());
        auth.setDisplayName(account.getDisplayName());
        auth.setMobile(account.getMobile());
        auth.setMail(account.getMail());
        auth.setAvatar(account.getAvatar());
        auth.setDepartment(account.getDepartment());
        auth.setTitle(account.getTitle());
        auth.setCompany(account.getCompany());
        auth.setManager(account.getManager());
        auth.setManagerId(account.getManagerId());
        auth.setType(account.getType());
        auth.setStatus(account.getStatus());
        auth.setAllowedApps(account.getAllowedApps());
        auth.setHasRoles(account.getHasRoles());
        auth.setCurrentRole(account.getCurrentRole());
        auth.setMailGroups(account.getMailGroups());
        auth.setLoginAccount(account);
        return new Result(auth);
    }
}
