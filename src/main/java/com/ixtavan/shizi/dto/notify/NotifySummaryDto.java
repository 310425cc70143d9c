package com.ixtavan.shizi.dto.notify;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A notification summary as shown in the list; filled from NotifySummary by property copy.
 */
@Data
public class NotifySummaryDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private int mid;
	private int mode;
	private int status;
	private int type;
	private Date time;
	private String opName;
	private String msg;
}
