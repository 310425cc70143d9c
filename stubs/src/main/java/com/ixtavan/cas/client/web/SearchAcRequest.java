// Stand-in for the account service client's SearchAcRequest: the criteria of an account search
// (by name, role, or below a role), bound from web requests and handed to the account facade.
package com.ixtavan.cas.client.web;

import com.ixtavan.shizi.dto.PageDto;
import lombok.Data;

import java.io.Serializable;

@Data
public class SearchAcRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Role to search below; null means the current role, 0 means from the top. */
    private Integer openRoleUid;
    private String searchKey;
    /** Role tag prefix the found roles must start with. */
    private String roleTag;
    /** How many levels below openRoleUid to search; null means no limit. */
    private Integer searchLevel;
    private Boolean returnRoles;
    private Boolean returnAllOnSearhPath;
    /** Role status: 0 valid, 1 removed, 2 or null both. */
    private Integer status;
    private Boolean includeSelf;
    private PageDto pageDto;
    private String accountName;
    private Integer accountId;
    private Integer roleId;
}
