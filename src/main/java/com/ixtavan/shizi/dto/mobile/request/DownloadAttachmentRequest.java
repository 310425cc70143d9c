/*
 * Request for one attachment by id, with the caller's token, a directory path, a URL name, and
 * width and height kept as strings; Lombok supplies the accessors.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

@Data
public class DownloadAttachmentRequest {
    private long attachmentId;
    private String authToken;
    private String dirPath;
    private String urlName;
    private String width;
    private String height;

    /**
     * Prints every field, the token included, with each string quoted.
     */
    @Override
    public String toString() {
        return "DownloadAttachmentRequest{" +
                "attachmentId=" + attachmentId +
                ", authToken='" + authToken + '\'' +
                ", dirPath='" + dirPath + '\'' +
                ", urlName='" + urlName + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
