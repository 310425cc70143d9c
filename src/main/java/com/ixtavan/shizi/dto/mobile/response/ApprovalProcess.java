/*
 * Holds one step of an approval: who acted and when, a numeric status with its text, and the
 * suggestion given.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class ApprovalProcess {
    private String userName;
    private String approvalName;
    private String approvalPhoto;
    private String approvalTime;
    private int status;
    private String statusDesc;
    private String suggestion;
}
