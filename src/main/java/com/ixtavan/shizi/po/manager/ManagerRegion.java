package com.ixtavan.shizi.po.manager;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of yunying.sz_role_region: an area allotted to a manager.
 */
@Data
@NoArgsConstructor
public class ManagerRegion {
    private Integer mid;
    private Integer type;
    private Long areaId;
    private Integer valid;

    public ManagerRegion(Integer mid, Integer type, Long areaId) {
        this.mid = mid;
        this.type = type;
        this.areaId = areaId;
    }
}
