/*
 * Response body that carries the URLs of uploaded attachments as one list.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

/**
 * 上传图片响应
 *
 */
@Data
public class UploadAttachmentResponse {

    List<AttachmentUrl> attachmentUrl;
}
