package com.ixtavan.shizi.dto.org;

import lombok.Data;

/**
 * An organisation clue to check before it is added: its names, the leader's mobile and its address
 * (lat, lng as text; isHeadAddr 1 for the head address).
 */
@Data
public class OrgValidateInfo {
    private String name;
    private String shortName;
    private String mobile;
    private String lat;
    private String lng;
    private int isHeadAddr;
}
