/*
 * Ties an AccountDto to a product business id, a product business name and a role tag. Lombok
 * supplies the accessors, equals, hashCode, toString and a no-argument constructor.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.cas.ac.dto.AccountDto;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class SalesGroupAccountDto implements Serializable {
    private static final long serialVersionUID = -5323769776867393336L;

    private AccountDto accountDto;
    private Integer productBusinessId;
    private String productBusinessName;
    private String roleTag;

    /**
     * The arguments are account, business id, business name and role tag, in that order, and each
     * is stored as given.
     */
    public SalesGroupAccountDto(AccountDto accountDto, Integer productBusinessId, String productBusinessName, String roleTag) {
        this.accountDto = accountDto;
        this.productBusinessId = productBusinessId;
        this.productBusinessName = productBusinessName;
        this.roleTag = roleTag;
    }
}
