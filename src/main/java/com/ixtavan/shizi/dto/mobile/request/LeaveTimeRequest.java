/*
 * Serializable Lombok @Data holder for a leave-time request: an auth token, an integer leave type,
 * and start and end times stored as longs, with a hand-written toString that prints all four
 * fields.
 */
package com.ixtavan.shizi.dto.mobile.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class LeaveTimeRequest implements Serializable {
    private static final long serialVersionUID = -961798523360452017L;
    private String authToken;
    private int leaveType;
    private long startTime;
    private long endTime;

    @Override
    public String toString() {
        return "LeaveTimeRequest{" +
            "authToken='" + authToken + '\'' +
            ", leaveType=" + leaveType +
            ", startTime=" + startTime +
            ", endTime=" + endTime +
            '}';
    }
}
