/*
 * Holds an immutable user id, org id and modified org id. Once of creates it, only the inherited
 * fixSql can change.
 */
package com.ixtavan.shizi.dto.check;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class OrgTeacherCheck extends DataCheck {


    private final Long userId;

    private final Long orgId;

    private final Long modifiedOrgId;

    public static OrgTeacherCheck of(Long userId, Long orgId, Long modifiedOrgId) {
        return new OrgTeacherCheck(userId, orgId, modifiedOrgId);
    }
}
