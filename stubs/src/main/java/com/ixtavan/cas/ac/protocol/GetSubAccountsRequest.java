// Stand-in for the account service protocol's GetSubAccountsRequest: a search below a role
// (openRoleUid 0: from the top) for accounts matching subAccountKey, searchLevel levels deep.
package com.ixtavan.cas.ac.protocol;

import lombok.Data;

import java.io.Serializable;

@Data
public class GetSubAccountsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private int appId;
    private int openRoleUid;
    private String subAccountKey;
    private boolean returnAllOnSearhPath;
    private int searchLevel;
}
