package com.ixtavan.shizi.dto.dt_monitor;

import com.ixtavan.shizi.dto.HoverObj;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A user seen by a monitor on one day, as the statistics service returns it; managerHover is the
 * user's manager, filled in by the service.
 */
@Data
public class DtMonitorUserInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private String number;
	private Date firstVisitTime;
	private Date orderTime;
	private String courseId;
	private String province;
	private String phoneProvince;
	private HoverObj managerHover;
}
