/*
 * Describes teacher search and statistics fields as SolrField entries. Each constant pairs the
 * field name used in code with a column name. The one-argument constructor derives the column from
 * the field through NamingUtil.camel2Underline, while the two-argument one takes an explicit
 * column. Each constant's name matches its field string, and fields() exposes the whole set
 * through the interface so generic code can iterate over it from any single constant.
 */
package com.ixtavan.shizi.enums.teacher;

import com.ixtavan.shizi.enums.common.SolrField;
import com.ixtavan.shizi.util.NamingUtil;

public enum TeacherField implements SolrField {
    /**
     * The column "id" belongs to solrId, while the id constant below maps to "tid". Lookups by
     * column must therefore not assume that field and column names agree.
     */
    solrId("solrId", "id"),
    statType("statType"),
    id("id", "tid"),
    name("name"),
    number("number"),
    mobile("mobile"),
    idnumber("idnumber"),
    /**
     * createdAt代表老师入驻时间
     */
    createdAt("createdAt"),
    firstEfficientTime("firstEfficientTime"),
    integrity("integrity"),
    verifyStatus("verifyStatus"),
    profileRefuseReason("profileRefuseReason"),
    identityVerifyStatus("identityVerifyStatus"),
    identityRefuseReason("identityRefuseReason"),
    teacherVerifyStatus("teacherVerifyStatus"),
    teacherRefuseReason("teacherRefuseReason"),
    educationVerifyStatus("educationVerifyStatus"),
    educationRefuseReason("educationRefuseReason"),
    professionalVerifyStatus("professionalVerifyStatus"),
    professionalRefuseReason("professionalRefuseReason"),
    efficientStatus("efficientStatus"),
    unefficientReason("unefficientReason"),
    category("category"),
    areaId("areaId"),
    /**
     * source代表老师渠道(邀请/转入)
     */
    source("source"),
    progress("progress"),
    /**
     * comment代表 老师的备注
     */
    comment("comment"),
    bindDeviceTime("bindDeviceTime"),
    firstAppLoginTime("firstAppLoginTime"),
    active("active"),
    isNewTrans("isNewTrans"),
    mid("mid"),
    orgId("orgId"),
    clueId("clueId"),
    /**
     * These columns are spelled out with an underscore before each numeric suffix, e.g. m0Id1 uses
     * "m0_id_1", rather than being left to the derived form.
     */
    m0Id("m0Id", "m0_id"),
    m0Id1("m0Id1", "m0_id_1"),
    m0Id2("m0Id2", "m0_id_2"),
    m0Id3("m0Id3", "m0_id_3"),
    m0Id4("m0Id4", "m0_id_4"),
    m0Id5("m0Id5", "m0_id_5"),
    m1Id("m1Id", "m1_id"),
    m1Id1("m1Id1", "m1_id_1"),
    m1Id2("m1Id2", "m1_id_2"),
    m1Id3("m1Id3", "m1_id_3"),
    m1Id4("m1Id4", "m1_id_4"),
    m1Id5("m1Id5", "m1_id_5"),
    /**
     * The plural field maps to the singular column "op_id".
     */
    opIds("opIds", "op_id"),
    m2Id("m2Id"),
    m3Id("m3Id"),
    m4Id("m4Id"),
    m5Id("m5Id"),
    deserted("deserted"),
    orderCount("orderCount"),
    orderIncome("orderIncome"),
    finishClassHour("finishClassHour"),
    income("income"),
    paidOrderMoney("paidOrderMoney"),
    cancelOrderMoney("cancelOrderMoney"),
    pv("pv"),
    uv("uv"),
    activeness("activeness"),
    growthLevel("growthLevel"),

    blocked("blocked"),
    blockMemo("blockMemo"),

    startTime("startTime"),
    q("q"),
    ;

    private String field;

    private String column;

    /**
     * This constructor chains to the two-argument one, so every constant ends up with both field
     * and column set.
     */
    TeacherField(String field) {
        this(field, NamingUtil.camel2Underline(field));
    }

    TeacherField(String field, String column) {
        this.field = field;
        this.column = column;
    }

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public String getField() {
        return field;
    }

    /**
     * This is an instance method, yet it returns all constants regardless of the receiver, e.g.
     * id.fields() and q.fields() give the same list.
     */
    @Override
    public SolrField[] fields() {
        return TeacherField.values();
    }

}
