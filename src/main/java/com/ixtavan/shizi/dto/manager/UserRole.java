package com.ixtavan.shizi.dto.manager;

import lombok.Data;

/**
 * A role that a product line's system type offers: its display name and role tag.
 */
@Data
public class UserRole {
	private String name;
	private String roleTag;
}
