package com.ixtavan.shizi.dto.external.message;

import lombok.Data;

/**
 * The mail of an EmailRequest: subject and content.
 */
@Data
public class EmailMsg {

	private String subject;

	private String content;
}
