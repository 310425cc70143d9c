// Stand-in for the account service protocol's answer to GetAccountsRequest (the project reads it
// only through AccountApi.getAccounts(...).getAccounts()).
package com.ixtavan.cas.ac.protocol;

import com.ixtavan.cas.ac.dto.AccountDto;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class GetAccountsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AccountDto> accounts;
}
