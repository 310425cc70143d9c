// Stand-in for the account service's AccountApi: the request/response form of two look-ups,
// answered from the same store as the facade (AccountApiFacade).
package com.ixtavan.cas.ac.api;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.protocol.GetAccountsRequest;
import com.ixtavan.cas.ac.protocol.GetAccountsResponse;
import com.ixtavan.cas.ac.protocol.GetSubAccountsRequest;
import com.ixtavan.cas.ac.protocol.GetSubAccountsResponse;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;

import java.util.ArrayList;
import java.util.List;

public class AccountApi {

    private final AccountApiFacade facade;

    public AccountApi() {
        this(new AccountApiFacade());
    }

    public AccountApi(AccountApiFacade facade) {
        this.facade = facade;
    }

    /** The accounts with the names asked for; names without an account are left out. */
    public GetAccountsResponse getAccounts(GetAccountsRequest request) {
        List<AccountDto> accounts = new ArrayList<>();
        if (request.getAccountNames() != null) {
            for (String name : request.getAccountNames()) {
                AccountDto account = facade.getAccount(name);
                if (account != null) {
                    accounts.add(account);
                }
            }
        }
        GetAccountsResponse response = new GetAccountsResponse();
        response.setAccounts(accounts);
        return response;
    }

    /** The valid roles below the role asked for whose account matches the key, one account each. */
    public GetSubAccountsResponse getSubAccounts(GetSubAccountsRequest request) {
        GetSubAccountsResponse response = new GetSubAccountsResponse();
        response.setAccounts(facade.getSubAccounts(request.getOpenRoleUid(), request.getSubAccountKey(), null,
                request.getSearchLevel(), true, request.isReturnAllOnSearhPath(), 0, null));
        return response;
    }
}
