/*
 * Passes account lookups through to AccountApiFacade. Most methods forward their arguments
 * directly. getAccountsByOpenRoleUids turns the returned list into a map keyed by each account's
 * current role uid.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.service.CommonAccountService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Account look-ups of the account service, through its facade.
 */
@Service
public class CommonAccountServiceImpl implements CommonAccountService {

    @Autowired
    private AccountApiFacade accountApiFacade;

    @Override
    public AccountDto getUserInfoByUserid(Long userId) {
        // Narrowing to int drops the high bits of any id beyond the int range, and a null userId
        // throws a NullPointerException here.
        return accountApiFacade.getAccount(userId.intValue());
    }

    @Override
    public AccountDto getUserByOpenRoleUid(Integer uid) {
        return accountApiFacade.getAccountByOpenRoleUid(uid);
    }

    /**
     * Keyed by role id; removed roles too unless onlyEnabled.
     */
    @Override
    public Map<Integer, AccountDto> getAccountsByOpenRoleUids(Collection<Integer> uids, boolean onlyEnabled) {
        // The facade's flag is the negation of onlyEnabled, so passing false asks for removed
        // roles as well.
        List<AccountDto> accounts = accountApiFacade.getAccountsByOpenRoleUids(AccessControlContext.getAppId(), uids,
                !onlyEnabled);
        Map<Integer, AccountDto> result = new HashMap<>(accounts.size());
        for (AccountDto account : accounts) {
            // When two accounts share a current role uid, the later one in the list overwrites the
            // earlier one.
            result.put(account.getCurrentRole().getOpenRoleUid(), account);
        }
        return result;
    }

    /**
     * The valid roles below ParId at every depth, one account each.
     */
    @Override
    public List<AccountDto> getAllSubUserByOpenUid(Integer ParId) {
        // Asks for every depth (-1) without search key or tag filter and without paging.
        return accountApiFacade.getSubAccounts(ParId, null, null, -1, false, true, 0, null);
    }

    /**
     * The valid roles below roleId whose account matches subAccountKey and whose tag starts with
     * subRoleTag, down to searchLevel levels.
     */
    @Override
    public List<AccountDto> getAllSubUserByQuery(int accountId, int roleId, String subAccountKey, String subRoleTag,
            int searchLevel, boolean returnRoles, boolean returnAllOnSearhPath, PageDto page) {
        // accountId is not passed on, so only roleId chooses where the search starts.
        return accountApiFacade.getSubAccounts(roleId, subAccountKey, subRoleTag, searchLevel, returnRoles,
                returnAllOnSearhPath, 0, page);
    }

    @Override
    public Boolean isValidUser(String userName, String password) {
        return accountApiFacade.checkPassword(userName, password);
    }

    @Override
    public AccountDto getUserByName(String loginName) {
        return accountApiFacade.getAccount(loginName);
    }

    @Override
    public AccountDto getUserByAccountId(int accountId) {
        return accountApiFacade.getAccount(accountId);
    }
}
