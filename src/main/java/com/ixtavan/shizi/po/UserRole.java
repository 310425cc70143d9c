package com.ixtavan.shizi.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A row of cdb.user_role: the role a user took, and the invite code (iid) it came with.
 */
@Data
@Entity
@Table(name = "user_role", catalog = "cdb")
public class UserRole {
	@Id
	private Long id;
	@Column(name = "user_id")
	private Long uid;
	private Integer role;
	private Long iid;
}
