package com.ixtavan.shizi.dto.notify;

import com.ixtavan.shizi.enums.notify.NotifyType;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;

/**
 * Today's count of unfinished notifications of one type: title of the type, the count, the id of
 * the summary they belong to (0 when none).
 */
@Data
@AllArgsConstructor
public class NotifyStatisticsDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int value;
	private long id;
	private NotifyType notifyType;
}
