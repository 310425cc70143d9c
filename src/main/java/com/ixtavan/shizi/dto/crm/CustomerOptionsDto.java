/*
 * Carries the option lists a customer screen needs: teaching branches, business units and
 * education stages, plus a map of button statuses. Lombok generates the accessors, and the
 * four-collection constructor fills every field in one call.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.dto.IdNameDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.crm.EduCatagory;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

@Data
@NoArgsConstructor
public class CustomerOptionsDto implements Serializable {
    private static final long serialVersionUID = 4919187644210678878L;
    //教学点
    private Collection<IdNameDto> branch;
    //事业部
    private Collection<IdNameDto> businessUnit;
    //教育阶段
    private Collection<EduCatagory> eduCatagory;

    /**
     * Button statuses keyed by name, each with an integer status value.
     */
    private Map<String, Integer> buttonStatus;

    /**
     * The ManagerType argument is accepted but not stored in any field.
     */
    public CustomerOptionsDto(Collection<IdNameDto> branch, Collection<IdNameDto> businessUnit,
                              Collection<EduCatagory> eduCatagory, ManagerType type, Map<String, Integer> buttonStatus){
        this.branch = branch;
        this.businessUnit = businessUnit;
        this.eduCatagory = eduCatagory;
        this.buttonStatus = buttonStatus;
    }
}
