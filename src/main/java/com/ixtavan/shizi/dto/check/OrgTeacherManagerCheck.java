/*
 * Pairs a user id and an org id with two mid values, tMid and oMid. It also has room for two
 * Manager objects and the inherited fixSql.
 */
package com.ixtavan.shizi.dto.check;

import com.ixtavan.shizi.po.manager.Manager;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
@NoArgsConstructor
public class OrgTeacherManagerCheck extends DataCheck {
    @NonNull
    private Long userId;
    @NonNull
    private Long orgId;
    @NonNull
    private Integer tMid;
    @NonNull
    private Integer oMid;
    /**
     * These are outside the constructor, so they start null until their setters run.
     */
    private Manager tMgr;
    private Manager oMgr;

    public static OrgTeacherManagerCheck of(@NonNull Long userId, @NonNull Long orgId,
                                                   @NonNull Integer tMid, @NonNull Integer oMid) {
        return new OrgTeacherManagerCheck(userId, orgId, tMid, oMid);
    }
}
