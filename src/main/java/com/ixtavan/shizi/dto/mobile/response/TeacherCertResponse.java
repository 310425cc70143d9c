/*
 * One teacher certificate with the same fields as OrgCertResponse: type and its name, status, id
 * number, name, stored file id and URL.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class TeacherCertResponse {
    private Long id;
    private int type;
    private String typename;
    private int status;
    private String idnumber;
    private String name;
    private Long storageId;
    private String url;
}
