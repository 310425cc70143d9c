/*
 * Declares user and account lookups that all return MobileResponse: role lists, login, manager and
 * account views, sub-accounts, group members and role queries.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.MobileResponse;

public interface UserService {

    public MobileResponse getSelfRoleList(final Integer userId);

    public MobileResponse login(String username, String password);

    public MobileResponse getManager(Integer userId, Integer type);

    public MobileResponse getAccount(Integer userId, Integer type);

    /**
     * page and pagelimit are both ints and status and canLogin both booleans, so swapping either
     * pair still compiles.
     */
    public MobileResponse getSubAccount(int userId, int page, String q, String filter, int pagelimit, boolean status, boolean canLogin, Integer type);

    public MobileResponse getGroupMember(Integer group);

    public MobileResponse getQueryRoleList(Integer id, String qName);
}
