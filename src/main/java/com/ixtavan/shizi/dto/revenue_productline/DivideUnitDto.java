package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.IdNameDto;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.productline.SubProductlineDivideUnit;
import com.ixtavan.shizi.util.ManagerUtil;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * A party that a sub product line's revenue can be divided to: a role product line, or a divide
 * unit (shown by its manager when it has one).
 */
@Data
public class DivideUnitDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;

    public static DivideUnitDto getInstanceByProductline(IdNameDto pl) {
        DivideUnitDto dto = new DivideUnitDto();
        dto.setId(pl.getId());
        dto.setName(pl.getName());
        return dto;
    }

    public static DivideUnitDto getInstanceByPo(SubProductlineDivideUnit unit, Map<Integer, Manager> managerById) {
        DivideUnitDto dto = new DivideUnitDto();
        dto.setId(unit.getId());
        Manager manager = unit.getMid() == null || managerById == null ? null : managerById.get(unit.getMid());
        dto.setName(manager == null ? unit.getName() : ManagerUtil.managerInfoStr(manager));
        return dto;
    }
}
