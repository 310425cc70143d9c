package com.ixtavan.shizi.po.mobile;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A stored file of the external site; url is relative to the file server.
 */
@Entity
@Table(name = "storage", catalog = "db_external")
public class DmStorage {
    private Long id;
    private String url;

    @Id
    @GeneratedValue
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
