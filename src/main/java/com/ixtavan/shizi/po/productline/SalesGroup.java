/*
 * Carries a sales group between layers: the header's id, name and valid, the member ids, and the
 * display extras membersToString and accounts. Each constructor sets only its own arguments, and
 * no code here derives membersToString or accounts from members, so callers must keep them
 * consistent.
 */
package com.ixtavan.shizi.po.productline;

import com.ixtavan.shizi.dto.revenue_productline.SalesGroupAccountDto;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * A sales group: its header row in yunying.sz_sales_group_seq (id, name, valid) and the member ids
 * of its row in yunying.sz_sales_group.
 */
@Data
@NoArgsConstructor
public class SalesGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private Integer valid;
    private List<Integer> members;
    private String membersToString;
    private List<SalesGroupAccountDto> accounts;

    /**
     * Only the id is set; name, valid, members and the display fields stay null.
     */
    public SalesGroup(Integer id) {
        this.id = id;
    }

    public SalesGroup(String name, List<Integer> members) {
        this.name = name;
        this.members = members;
    }

    public SalesGroup(Integer id, String name, List<Integer> members) {
        this.id = id;
        this.name = name;
        this.members = members;
    }

    public SalesGroup(Integer id, String name, List<Integer> members, String membersToString,
                      List<SalesGroupAccountDto> accounts) {
        this.id = id;
        this.name = name;
        this.members = members;
        this.membersToString = membersToString;
        this.accounts = accounts;
    }
}
