/*
 * Maps yunying.org_storage with only its identity key. Persisting an instance therefore inserts a
 * row whose only value set from Java is the generated id.
 */
package com.ixtavan.shizi.po.org;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A stored file of the organisations (yunying.org_storage), kept by StorageDao.
 */
@Data
@Entity
@Table(catalog = "yunying", name = "org_storage")
public class OrgStorage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only mapped field, so the entity carries no file data itself.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
}
