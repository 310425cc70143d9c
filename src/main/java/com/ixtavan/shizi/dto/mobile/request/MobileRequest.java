/*
 * Serializable Lombok base for mobile requests, carrying the auth token, the login and data
 * manager ids, their Manager objects and a set of permission tags.
 */
package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.io.Serializable;
import java.util.Set;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(exclude = {"authToken", "loginManager", "dataManager"})
public class MobileRequest implements Serializable {
    private static final long serialVersionUID = -3348262252012345596L;
    private String authToken;
    private Integer loginMid;
    private Integer dataMid;
    private Manager loginManager;
    private Manager dataManager;

    private Set<String> permissionTags;

    // Fills loginMid from getMobileSuperUid and dataMid from getMobileOperationUid on
    // ThreadLocalHelper, overwriting any ids already set.
    public void initMid() {
        this.initMid(ThreadLocalHelper.getMobileSuperUid(), ThreadLocalHelper.getMobileOperationUid());
    }

    public void initMid(Integer loginMid, Integer dataMid) {
        this.loginMid = loginMid;
        this.dataMid = dataMid;
    }
}
