package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A crm_edu_catagory row: a teaching category a customer can be tagged with.
 */
@Data
@NoArgsConstructor
public class EduCatagory implements Serializable {

    private static final long serialVersionUID = 8843072317720140935L;

    private Integer id;
    private String name;
    private Date createTime;
    private Date updateTime;

    public EduCatagory(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
