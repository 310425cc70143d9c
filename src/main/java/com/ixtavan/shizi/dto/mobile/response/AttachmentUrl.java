package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * An uploaded attachment and the URL it is downloaded from.
 */
@Data
public class AttachmentUrl {
	private long attachmentId;
	private String url;
}
