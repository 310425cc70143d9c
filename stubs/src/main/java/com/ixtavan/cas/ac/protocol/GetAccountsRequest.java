// Stand-in for the account service protocol's GetAccountsRequest: accounts asked for by name.
package com.ixtavan.cas.ac.protocol;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class GetAccountsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private int appId;
    private List<String> accountNames;
}
