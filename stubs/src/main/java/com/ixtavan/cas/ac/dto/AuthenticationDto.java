// Stand-in for the account service client's AuthenticationDto: the signed-in account as the
// access-control controller reports it, plus the account that signed in (loginAccount).
package com.ixtavan.cas.ac.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AuthenticationDto extends AccountDto {

    private static final long serialVersionUID = 1L;

    private AccountDto loginAccount;
}
