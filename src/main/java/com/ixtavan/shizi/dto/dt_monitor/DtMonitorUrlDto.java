package com.ixtavan.shizi.dto.dt_monitor;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One url of a monitor as the pages send and show it: id (null for a new url), url, generated
 * monitor url and comment.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DtMonitorUrlDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String url;
	private String monitorUrl;
	private String comment;
}
