/*
 * Column definition for tabular output, where the type string and the transient ColumnType enum
 * are kept in step by the two type setters. Every constructor first runs the no-argument
 * constructor, which presets TRANS_EMPTY, then sets name, display and any template tag or width
 * before applying the final enum. Lombok supplies the remaining getters and chained setters, and
 * equals and hashCode over the non-transient fields. clone builds a fresh instance and copies the
 * bean properties into it.
 */
package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.springframework.beans.BeanUtils;

@Data
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public final class ColumnDefineDto implements Serializable, Cloneable {

    private static final long serialVersionUID = 5232750986378482506L;

    private String name;
    private String display;
    private String type;
    private String dealTemplate;
    private Integer width;

    /**
     * Transient, so it is skipped by Java serialization and by the Lombok equals and hashCode;
     * after deserialization it is null while the type string remains.
     */
    private transient ColumnType typeEnum;

    /**
     * Presetting TRANS_EMPTY means type and typeEnum are never both unset on a freshly built
     * instance.
     */
    public ColumnDefineDto() {
        this.setTypeEnum(ColumnType.TRANS_EMPTY);
    }

    public ColumnDefineDto(String name, String display, ColumnType typeEnum) {
        this();
        this.name = name;
        this.display = display;
        this.setTypeEnum(typeEnum);
    }

    public ColumnDefineDto(String name, String display) {
        this();
        this.name = name;
        this.display = display;
        this.setTypeEnum(ColumnType.TRANS_EMPTY);
    }

    /**
     * dt must be non-null, since its tag is read directly; the column type stays TRANS_EMPTY.
     */
    public ColumnDefineDto(String name, String display, DealTemplate dt) {
        this();
        this.name = name;
        this.display = display;
        this.dealTemplate = dt.getTag();
        this.setTypeEnum(ColumnType.TRANS_EMPTY);
    }

    public ColumnDefineDto(String name, String display, ColumnType typeEnum, DealTemplate dt) {
        this();
        this.name = name;
        this.display = display;
        this.dealTemplate = dt.getTag();
        this.setTypeEnum(typeEnum);
    }

    public ColumnDefineDto(String name, String display, ColumnType typeEnum, Integer width) {
        this();
        this.name = name;
        this.display = display;
        this.width = width;
        this.setTypeEnum(typeEnum);
    }

    public ColumnDefineDto(String name, String display, Integer width) {
        this();
        this.name = name;
        this.display = display;
        this.width = width;
        this.setTypeEnum(ColumnType.TRANS_EMPTY);
    }

    public ColumnDefineDto(String name, String display, DealTemplate dt, Integer width) {
        this();
        this.name = name;
        this.display = display;
        this.dealTemplate = dt.getTag();
        this.width = width;
        this.setTypeEnum(ColumnType.TRANS_EMPTY);
    }

    public ColumnDefineDto(String name, String display, ColumnType typeEnum, DealTemplate dt, Integer width) {
        this();
        this.name = name;
        this.display = display;
        this.dealTemplate = dt.getTag();
        this.width = width;
        this.setTypeEnum(typeEnum);
    }

    /**
     * Keeps both fields aligned: the enum is looked up from the description text, so an unknown
     * string yields whatever ColumnType.getByDesc returns for it.
     */
    public ColumnDefineDto setType(String type) {
        this.type = type;
        this.typeEnum = ColumnType.getByDesc(type);
        return this;
    }

    /**
     * typeEnum must be non-null because its description is read straight away; returns this for
     * chaining.
     */
    public ColumnDefineDto setTypeEnum(ColumnType typeEnum) {
        this.typeEnum = typeEnum;
        this.type = typeEnum.getDesc();
        return this;
    }

    @Override
    public ColumnDefineDto clone() {
        // Starts from the default constructor, then Spring copies every readable property onto the
        // matching writable one.
        ColumnDefineDto clone = new ColumnDefineDto();
        BeanUtils.copyProperties(this, clone);
        return clone;
    }
}
