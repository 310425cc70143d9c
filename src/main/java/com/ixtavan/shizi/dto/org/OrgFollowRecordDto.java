package com.ixtavan.shizi.dto.org;

import lombok.Data;

/**
 * A follow record of an organisation as shown: the org (oid), the operator (optId, displayName,
 * nickName), the kind of operation (opt), its time in epoch milliseconds and its text.
 */
@Data
public class OrgFollowRecordDto {
    private long id;
    private Long oid;
    private Integer optId;
    private String displayName;
    private String nickName;
    private int sysId;
    private long time;
    private String opt;
    private String detail;
}
