package com.ixtavan.shizi.po.manager;

import java.util.Date;

import lombok.Data;

/**
 * A row of yunying.sz_role_history: a daily snapshot of a role and the ids of its upper managers.
 */
@Data
public class SzRoleHistory {
    private Integer id;
    private Integer accountId;
    private Integer mid;
    private Integer type;
    private Integer m1Id;
    private Integer m2Id;
    private Integer m3Id;
    private Integer m4Id;
    private Integer m5Id;
    private Date snapshotTime;
    private Date updatedAt;
}
