package com.ixtavan.shizi.dao.mobile;

import java.util.Date;

/**
 * Write side for attachments; only insertion is exposed here.
 */
public interface AttachmentDao {
	/**
	 * 保存附件
	 * @param location
	 * @param type
	 * @param createTime
	 * @return
	 */
	public long insertAttachment(String location, int type, Date createTime);
}
