package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import lombok.Data;

/**
 * A leave attachment, a row of yunying.attachment.
 */
@Data
public class Attachment {
	private String location;
	private int type;
	private Date createTime;
}
