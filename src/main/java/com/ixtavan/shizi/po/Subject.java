/*
 * Maps a cdb.subject row as a JPA entity with Lombok accessors. parentId points at another
 * subject's id, and that link is what forms the tree.
 */
package com.ixtavan.shizi.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A subject of the subject tree; a top subject has parentId 0.
 */
@Data
@Entity
@Table(catalog = "cdb", name = "subject")
public class Subject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id has no generator, so a new subject must have its id set before it is saved.
     */
    @Id
    private Long id;
    @Column
    private String name;
    @Column(name = "remark_name")
    private String remarkName;
    @Column(name = "parent_id")
    private Long parentId;
    @Column
    private Integer level;
    @Column(name = "display_order")
    private Integer displayOrder;
    @Column
    private Integer hidden;
    @Column
    private String subnodes;
}
