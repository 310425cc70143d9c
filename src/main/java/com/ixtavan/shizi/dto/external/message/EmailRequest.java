/*
 * Carries an email message, the ids of its receivers, a message type and extra display data.
 */
package com.ixtavan.shizi.dto.external.message;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class EmailRequest {

	private EmailMsg emailMsg;

	private List<Integer> receivers; // 接受人

	//消息类型
	private int type;

	//额外要展示的信息
	private Map<String, Object> extInfo;
}
