/*
 * Mutable Lombok bean for one manager map row, with its progress and comment notes, flags, clueId,
 * and the registerM0Id to registerM2Id, registDate and registTime fields, stored as read.
 */
package com.ixtavan.shizi.po.teacher;

import java.util.Date;

import lombok.Data;

/**
 * A row of cdb.user_manager_map: the manager a teacher (uid) belongs to.
 */
@Data
public class TeacherManagerMap {
    private Integer id;
    private Integer source;
    private Integer mid;
    private Long uid;
    private String progress;
    private String comment;
    private Date firstEfficientTime;
    private Integer isActive;
    private Integer isNewTrans;
    private Long clueId;
    private Integer deserted;
    private Integer registerM0Id;
    private Integer registerM1Id;
    private Integer registerM2Id;
    private Date registDate;
    private Date registTime;
}
