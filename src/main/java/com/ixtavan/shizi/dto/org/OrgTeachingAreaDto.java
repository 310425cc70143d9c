package com.ixtavan.shizi.dto.org;

import com.ixtavan.shizi.dto.SubAreaDto;

import java.util.List;

import lombok.Data;

/**
 * A teaching area of an organisation as shown: the fields of OrgTeachingArea (copied by name) with
 * its districts as a list.
 */
@Data
public class OrgTeachingAreaDto {
    private Long id;
    private Long orgId;
    private String pid;
    private String pname;
    private String cid;
    private String cname;
    private List<SubAreaDto> areas;
}
