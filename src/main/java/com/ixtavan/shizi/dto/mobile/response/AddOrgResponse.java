/*
 * Holds an id, clue and org ids, name and short name, and primitive state and conflictType values
 * that read 0 when unset.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class AddOrgResponse {
    private Long id;
    private Long clueId;
    private Long orgId;
    private String name;
    private String shortName;
    private int state;
    private int conflictType;
}
