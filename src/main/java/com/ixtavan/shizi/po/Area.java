package com.ixtavan.shizi.po;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A row of cdb.area: an administrative area code (province, city, county...) with its name, short
 * name (bname) and level.
 */
@Data
@Entity
@Table(name = "area", catalog = "cdb")
public class Area {
    @Id
    private Long id;
    private String name;
    private String bname;
    private Integer level;
}
