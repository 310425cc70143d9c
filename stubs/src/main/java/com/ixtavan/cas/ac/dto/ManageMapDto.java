// Stand-in for the account service client's ManageMapDto: a grant by which an authorizer lets a
// manager manage a target account.
package com.ixtavan.cas.ac.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class ManageMapDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private AccountDto authorizerAccount;
    private AccountDto managerAccount;
    private AccountDto targetAccount;
    private Date createtime;
}
