package com.ixtavan.shizi.po.mobile;

import lombok.Data;

/**
 * One entry of an approval list: the leave (or eHR approval) and the user who asked for it.
 */
@Data
public class ApprovalUserInfo {
	private long id;
	private String leaveUserId;
	private String name;
	private String photo;
	/**
	 * Read from the approval_status column as text ("0"/"1"), then replaced by its label.
	 */
	private String approvalStatus;
	private Integer status;
	private Integer typeCode;
	private String typeName;
}
