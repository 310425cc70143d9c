/*
 * Lists follow-up activity types keyed by id, with ALl as id 0, and resolves an id to its type.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum FollowUpType {
	ALl(0,"全部"),
	VISIT_SIGN(1,"拜访签到"),
	TELE_RECORD(2,"电话记录"),
	PHOTO_VISIT(3,"拍照拜访"),
	CUSTOMER_VISIT(4,"客户上门"),
	OTHER(5, "其他"),
	CONFERENCE_MARKETING(6, "会议营销"),
	ADDITIONAL_RECORD(7, "补录跟进"),
	PURCHASE(8, "客户成交"),
	;
	
	private int id;
    private String description;
    private static final Map<Integer, FollowUpType> map = new HashMap<Integer, FollowUpType>();

    static {
        for (FollowUpType e : FollowUpType.values()) {
            map.put(e.getId(), e);
        }
    }
    
    FollowUpType(int id, String description) {
        this.id = id;
        this.description = description;
    }
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Overloads the built-in valueOf(String): this one looks up by id and returns null for an
	 * unknown or null id, while the String form matches constant names.
	 */
	public static FollowUpType valueOf(Integer id) {
		return map.get(id);
	}
}
