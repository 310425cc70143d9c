package com.ixtavan.shizi.dto.region;

import java.io.Serializable;

import lombok.Data;

/**
 * A region (area) by its id and name.
 */
@Data
public class RegionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** allotInfo: no city of the region is allotted */
    public static final int NOALLOT = 0;
    /** allotInfo: the region (every city of it) is allotted */
    public static final int ALLOT = 1;
    /** allotInfo: some cities of the region are allotted */
    public static final int PARTSALLOT = 2;

    private Long id;
    private String name;
    private Integer allotInfo;

    /**
     * Copies this region into target (a new one when target is null) and returns it.
     */
    public RegionDto cloneTo(RegionDto target) {
        RegionDto copy = target == null ? new RegionDto() : target;
        copy.setId(id);
        copy.setName(name);
        copy.setAllotInfo(allotInfo);
        return copy;
    }
}
