package com.ixtavan.shizi.po;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of cdb.user: a user of the platform with its number, name, mobile and email.
 */
@Getter
@Setter
@Entity
@Table(catalog = "cdb", name = "user")
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private long id;
    private Long number;
    private String name;
    private String mobile;
    private String email;
}
