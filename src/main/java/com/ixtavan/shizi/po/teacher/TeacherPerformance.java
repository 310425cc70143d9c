/*
 * JPA entity for one sz_teacher_performance_day row: a user's order count, order income, finished
 * class hours and income between start and end, tagged with the m0, m1 and m2 ids. The field names
 * differ from the columns, such as start for start_time and m0 for m0_id, and JPQL queries must
 * use the field names.
 */
package com.ixtavan.shizi.po.teacher;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A teacher's figures over one period, with the managers (m0, m1, m2) it counted for.
 */
@Data
@Entity
@Table(catalog = "cdb", name = "sz_teacher_performance_day")
public class TeacherPerformance implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    private Long id;
    @Column(name = "user_id")
    private Long userId;
    @Column(name = "start_time")
    private Date start;
    @Column(name = "end_time")
    private Date end;
    @Column(name = "order_count")
    private Integer orderCount;
    @Column(name = "order_income")
    private Double orderIncome;
    @Column(name = "finish_class_hour")
    private Integer finishClassHour;
    @Column(name = "income")
    private Double income;
    @Column(name = "m0_id")
    private Integer m0;
    @Column(name = "m1_id")
    private Integer m1;
    @Column(name = "m2_id")
    private Integer m2;
}
