package com.ixtavan.shizi.po.commission;

import lombok.Data;

/**
 * A row of yunying_statistics.sz_commission_gsx_manager_level_rule: the level given by default to
 * old and new managers.
 */
@Data
public class GsxManagerLevelRule {
    private Integer level;
    private Integer oldManagerDefaultLevel;
    private Integer newManagerDefaultLevel;
}
