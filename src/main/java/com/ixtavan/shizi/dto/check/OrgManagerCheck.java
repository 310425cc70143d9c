/*
 * Holds an org id, two mid values, two Manager objects and the inherited fixSql. The factory
 * method of sets only the org id, and setters fill in the rest.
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
public class OrgManagerCheck extends DataCheck {

    @NonNull
    private Long orgId;
    private Integer mid1;
    private Integer mid2;
    private Manager mgr1;
    private Manager mgr2;

    public static OrgManagerCheck of(@NonNull Long orgId) {
        return new OrgManagerCheck(orgId);
    }
}
