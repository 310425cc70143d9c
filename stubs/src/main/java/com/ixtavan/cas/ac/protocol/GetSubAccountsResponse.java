// Stand-in for the account service protocol's GetSubAccountsResponse: the accounts found.
package com.ixtavan.cas.ac.protocol;

import com.ixtavan.cas.ac.dto.AccountDto;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class GetSubAccountsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AccountDto> accounts;
}
