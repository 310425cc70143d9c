/*
 * Reads a live class's parameters from an HTTP request, parsing courseType to an Integer and id to
 * a Long, and returns a new LiveClassRequest.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.dto.mobile.request.LiveClassRequest;

import javax.servlet.http.HttpServletRequest;

public class LiveClassUtils {

    public static LiveClassRequest toRequest(HttpServletRequest rq) {
        LiveClassRequest request = new LiveClassRequest();
        String liveClassId = rq.getParameter("id");
        // courseType must be present, because it is trimmed before any null check; a missing
        // parameter throws NullPointerException.
        String courseType = rq.getParameter("courseType").trim();
        /**
         * 授课老师id
         * */
        String openRoleId = rq.getParameter("openRoleId");
        String reason = rq.getParameter("reason");
        String openRoleUid =
                rq.getParameter("openRoleUid");
        String customerId = rq.getParameter("customerId");

        Integer intCourseType = NumerUtils.StringToNumber(courseType, Integer.class, "");
        Long liveClassIdNumber = null;

            liveClassIdNumber = Long.parseLong(liveClassId.trim());
        
        return request;
    }

}
