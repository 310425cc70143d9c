package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Data;

/**
 * Columns shared by certificate photo rows: the certificate type, its holder's name and number,
 * and the stored photo.
 */
@Data
@MappedSuperclass
public abstract class AbstractCert {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "type")
    private Integer type;
    @Column(name = "name")
    private String name;
    @Column(name = "idnumber")
    private String idnumber;
    @Column(name = "storage_id")
    private Long storageId;
}
