/*
 * Holds region query parameters as a serializable Lombok @Data bean: system types by name and by
 * number, an area level, an area id and an mid.
 */
package com.ixtavan.shizi.dto.request.manager;

import java.io.Serializable;
import java.util.Collection;

import lombok.Data;

@Data
public class ManagerAllotedRegionRequest implements Serializable {
    private static final long serialVersionUID = -4231376566688018434L;
    private Collection<String> systemType;
    private Integer searchAreaLevel;
    private Long areaId;
    private Collection<Integer> systemTypeNums;
    private Integer mid;
}
