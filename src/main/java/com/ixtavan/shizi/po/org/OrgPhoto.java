/*
 * Maps one organisation photo in yunying.org_photo. orgId links the photo to its organisation and
 * storageId to its stored file. The identity column keys each row.
 */
package com.ixtavan.shizi.po.org;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A row of yunying.org_photo: a photo (storageId) of an organisation; category 1 is its logo.
 */
@Data
@Entity
@Table(catalog = "yunying", name = "org_photo")
public class OrgPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "org_id")
    private Long orgId;
    /**
     * A boxed Integer, so a row may have no category.
     */
    private Integer category;
    /**
     * A Long storage reference, while OrgStorage's id is an Integer, so looking it up needs a
     * conversion.
     */
    @Column(name = "storage_id")
    private Long storageId;
}
