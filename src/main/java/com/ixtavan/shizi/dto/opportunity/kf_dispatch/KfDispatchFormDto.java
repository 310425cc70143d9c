/*
 * Holds one page of dispatch-lead rows together with the column definitions a table uses to render
 * them. The four static column lists share one layout whose field keys match property names of
 * KfLeadDispatchDto, except "edit" and "record", which have no backing property. The teacher and
 * org lists differ only in the label of the name column, and the edit variants add an "edit"
 * column in front.
 */
package com.ixtavan.shizi.dto.opportunity.kf_dispatch;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for data and columnDefs only,
 * because static fields are left out.
 */
@Data
public class KfDispatchFormDto implements Serializable {

    private static final long serialVersionUID = -3796746661750584227L;

    /**
     * The no-arg constructor starts this as an empty list, while the list constructor stores the
     * caller's list reference as is, null included.
     */
    private List<KfLeadDispatchDto> data;

    /**
     * Neither constructor sets this, so it stays null until a caller assigns it, for example one
     * of the static lists below.
     */
    private List<ColumnDefineDto> columnDefs;

    public KfDispatchFormDto() {
        this.data = Lists.newArrayList();
    }

    public KfDispatchFormDto(List<KfLeadDispatchDto> data) {
        this.data = data;
    }

    /**
     * Arrays.asList gives fixed-size lists shared by every instance: add or remove throws
     * UnsupportedOperationException, and set on an element changes the layout for every user of
     * the list.
     */
    public static final List<ColumnDefineDto> TEACHER_COLUMNS = Arrays.asList(new ColumnDefineDto("name", "姓名", DealTemplate.CAN_OP),
            new ColumnDefineDto("mobile", "手机号"), new ColumnDefineDto("number", "ID"),
            new ColumnDefineDto("vipType", "会员级别"),
            new ColumnDefineDto("lastDispatchTime", "推荐时间", ColumnType.ACCURATE_DATE_TRANS),
            new ColumnDefineDto("dispatchStatus", "推荐状态"),
            new ColumnDefineDto("dispatchCount", "累计推荐次数"),
            new ColumnDefineDto("record", "操作", DealTemplate.CAN_OP));

    public static final List<ColumnDefineDto> ORG_COLUMNS = Arrays.asList(new ColumnDefineDto("name", "机构简称", DealTemplate.CAN_OP),
            new ColumnDefineDto("mobile", "手机号"), new ColumnDefineDto("number", "ID"),
            new ColumnDefineDto("vipType", "会员级别"),
            new ColumnDefineDto("lastDispatchTime", "推荐时间", ColumnType.ACCURATE_DATE_TRANS),
            new ColumnDefineDto("dispatchStatus", "推荐状态"),
            new ColumnDefineDto("dispatchCount", "累计推荐次数"),
            new ColumnDefineDto("record", "操作", DealTemplate.CAN_OP));

    /**
     * Same eight columns as TEACHER_COLUMNS with "edit" prepended, nine in all.
     */
    public static final List<ColumnDefineDto> TEACHER_COLUMNS_WITH_EDIT = Arrays.asList(new ColumnDefineDto("edit", "操作", DealTemplate.CAN_OP),
            new ColumnDefineDto("name", "姓名", DealTemplate.CAN_OP),
            new ColumnDefineDto("mobile", "手机号"), new ColumnDefineDto("number", "ID"),
            new ColumnDefineDto("vipType", "会员级别"),
            new ColumnDefineDto("lastDispatchTime", "推荐时间", ColumnType.ACCURATE_DATE_TRANS),
            new ColumnDefineDto("dispatchStatus", "推荐状态"),
            new ColumnDefineDto("dispatchCount", "累计推荐次数"),
            new ColumnDefineDto("record", "操作", DealTemplate.CAN_OP));

    /**
     * Same eight columns as ORG_COLUMNS with "edit" prepended, nine in all.
     */
    public static final List<ColumnDefineDto> ORG_COLUMNS_WITH_EDIT = Arrays.asList(
            new ColumnDefineDto("edit", "操作", DealTemplate.CAN_OP),
            new ColumnDefineDto("name", "机构简称", DealTemplate.CAN_OP),
            new ColumnDefineDto("mobile", "手机号"), new ColumnDefineDto("number", "ID"),
            new ColumnDefineDto("vipType", "会员级别"),
            new ColumnDefineDto("lastDispatchTime", "推荐时间", ColumnType.ACCURATE_DATE_TRANS),
            new ColumnDefineDto("dispatchStatus", "推荐状态"),
            new ColumnDefineDto("dispatchCount", "累计推荐次数"),
            new ColumnDefineDto("record", "操作", DealTemplate.CAN_OP));
    /**
     * One table row; its property names must stay in step with the field keys in the column lists
     * above.
     */
    @Data
    public static class KfLeadDispatchDto implements Serializable {
        private static final long serialVersionUID = 9051152143891381305L;
        /**
         * Row key with no column in any of the lists, so it travels with the row without being
         * shown.
         */
        private Long id;

        /**ID*/
        private Long number;

        /**姓名*/
        private String name;

        /**会员级别*/
        private String vipType;

        /**手机号*/
        private String mobile;

        /**推荐时间*/
        private Date lastDispatchTime;

        /**推荐状态*/
        private String dispatchStatus;

        /**累计推荐次数*/
        private Integer dispatchCount;
    }
}
