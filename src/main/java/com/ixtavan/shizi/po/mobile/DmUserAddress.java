/*
 * Maps a teacher user's address to db_external.mobile_user_address, adding the user_id column,
 * mapped on its getter, to the fields inherited from AbstractAddress.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A teacher user's address on the external site.
 */
@Entity
@Table(name = "mobile_user_address", catalog = "db_external")
public class DmUserAddress extends AbstractAddress {
    private Long userId;

    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
