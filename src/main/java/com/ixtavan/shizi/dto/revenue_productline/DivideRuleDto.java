/*
 * Carries a list of DivideRule entries together with a subId and a ruleId. Lombok supplies the
 * getters and setters, and the class has no other behaviour.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.po.productline.DivideRule;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class DivideRuleDto implements Serializable {
    private static final long serialVersionUID = -5461577206944715856L;
    private Integer subId;
    private Integer ruleId;
    private List<DivideRule> rules;

}
