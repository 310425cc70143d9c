/*
 * Holds one course record as a SolrJ bean. Each @Field annotation binds a Java field to a Solr
 * document field, using the snake_case name where one is given and the Java field name otherwise.
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString over these fields.
 * generateId builds a composite string key from a course number and a course type.
 */
package com.ixtavan.shizi.po.course;

import com.ixtavan.shizi.po.common.SolrCommon;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.solr.client.solrj.beans.Field;

@Data
@ToString
@EqualsAndHashCode
public class SolrCourse implements SolrCommon {
    @Field
    private String id;
    @Field
    private Long number;
    @Field(value = "course_id")
    private Long courseId;
    @Field
    private String name;
    @Field
    private Integer status;
    @Field(value = "open_status")
    private Integer openStatus;
    @Field(value = "verify_status")
    private Integer verifyStatus;

    @Field(value = "user_id")
    private Long userId;
    @Field
    private String teacher;
    @Field(value = "teacher_number")
    private Long teacherNumber;

    @Field(value = "org_id")
    private Long orgId;
    @Field
    private String org;

    @Field(value = "subject_type")
    private Long subjectType;
    @Field(value = "subject_1")
    private Long subject1;
    @Field(value = "subject_2")
    private Long subject2;
    @Field(value = "subject_3")
    private Long subject3;

    @Field(value = "course_type")
    private Integer courseType;
    @Field
    private Integer way;
    /**
     * A List type lets SolrJ bind every value of a multi-valued Solr field rather than a single
     * one.
     */
    @Field
    private List<Long> tag;
    @Field
    private Double price;
    @Field
    private Integer sections;

    @Field(value = "begin_time")
    private Date beginTime;
    @Field(value = "end_time")
    private Date endTime;
    @Field(value = "submit_time")
    private Date submitTime;
    @Field
    private Integer duration;

    @Field(value = "m0_id")
    private Integer m0Id;
    @Field(value = "m0_id_1")
    private Integer m0Id1;
    @Field(value = "m0_id_2")
    private Integer m0Id2;
    @Field(value = "m0_id_3")
    private Integer m0Id3;
    @Field(value = "m0_id_4")
    private Integer m0Id4;
    @Field(value = "m0_id_5")
    private Integer m0Id5;
    @Field(value = "m1_id")
    private Integer m1Id;
    @Field(value = "m1_id_1")
    private Integer m1Id1;
    @Field(value = "m1_id_2")
    private Integer m1Id2;
    @Field(value = "m1_id_3")
    private Integer m1Id3;
    @Field(value = "m1_id_4")
    private Integer m1Id4;
    @Field(value = "m1_id_5")
    private Integer m1Id5;
    @Field(value = "m2_id")
    private Integer m2Id;

    @Field(value = "publish_time")
    private Date publishTime;

    @Field
    private Long area;

    /**
     * Joins the two values with an underscore, so number 123 and type 2 give "123_2".
     * String.format prints a null argument as "null", so a null number gives "null_2".
     */
    public static String generateId(Long courseNumber, Integer courseType) {
        return String.format("%d_%d", courseNumber, courseType);
    }
}
