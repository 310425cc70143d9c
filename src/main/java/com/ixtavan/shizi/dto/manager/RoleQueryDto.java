package com.ixtavan.shizi.dto.manager;

import java.io.Serializable;

import lombok.Data;

/**
 * A role found searching down from a manager: its id, names and tag.
 */
@Data
public class RoleQueryDto implements Serializable {

	private static final long serialVersionUID = 3349120398154640112L;

	private int openRoleUid;
	private String name;
	private String displayName;
	private String nickName;
	private String tag;
}
