/*
 * Holds a user id, two mid values, two Manager objects and fixSql. It is built through of and
 * filled in by setters.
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
public class TeacherManagerCheck extends DataCheck {

    /**
     * This is the only required field, so of and the private constructor reject a null userId with
     * NullPointerException.
     */
    @NonNull
    private Long userId;
    /**
     * These optional fields stay null unless set.
     */
    private Integer mid1;
    private Integer mid2;
    private Manager mgr1;
    private Manager mgr2;

    public static TeacherManagerCheck of(@NonNull Long userId) {
        return new TeacherManagerCheck(userId);
    }
}
