/*
 * Gives teacher course entities their common columns. As a @MappedSuperclass it has no table of
 * its own: each subclass maps these fields into its own table, and the database assigns id on
 * insert.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Data;

/**
 * Columns shared by teacher course rows: the subject and the four kinds of price.
 */
@Data
@MappedSuperclass
public abstract class AbstractTeacherCourse {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "user_id")
    private Long userId;
    @Column(name = "subject_id")
    private Long subjectId;
    @Column(name = "name")
    private String name;
    /**
     * Each price is a boxed Float, so an empty column reads as null rather than 0, and code using
     * a price must check it first.
     */
    @Column(name = "price_teacher")
    private Float priceTeacher;
    @Column(name = "price_student")
    private Float priceStudent;
    @Column(name = "price_online")
    private Float priceOnline;
    @Column(name = "price_discuss")
    private Float priceDiscuss;
    @Column(name = "lesson_way")
    private Integer lessonWay;
}
