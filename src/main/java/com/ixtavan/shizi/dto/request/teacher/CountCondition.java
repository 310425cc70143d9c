/*
 * Holds four optional filter values for a teacher count query, read and written through plain
 * getters and setters. Lombok builds toString, equals and hashCode from all four fields, so two
 * conditions with the same values compare equal and hash alike.
 */
package com.ixtavan.shizi.dto.request.teacher;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

@ToString
@EqualsAndHashCode
public class CountCondition implements Serializable {

    private static final long serialVersionUID = -7316623135211014296L;

    /**
     * Boxed types let each field stay null when a caller sets nothing, and the class gives no
     * defaults.
     */
    private Boolean deserted;
    private Boolean allot;
    private Integer teacherFilter;
    private Integer isActive;

    public Boolean getDeserted() {
        return deserted;
    }

    public Boolean getAllot() {
        return allot;
    }

    public Integer getTeacherFilter() {
        return teacherFilter;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setDeserted(Boolean deserted) {
        this.deserted = deserted;
    }

    public void setAllot(Boolean allot) {
        this.allot = allot;
    }

    public void setTeacherFilter(Integer teacherFilter) {
        this.teacherFilter = teacherFilter;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}
