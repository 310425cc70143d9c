/*
 * Serializable request bean holding a sub id, a rule id and a PageDto for paging. The getters and
 * setters are plain and there are no defaults, so any field left unset is null.
 */
package com.ixtavan.shizi.dto.request;

import com.ixtavan.shizi.dto.PageDto;

import java.io.Serializable;

public class DivideRuleRequest implements Serializable{

	/**
	 * An explicit serialVersionUID stops the JVM from deriving one from the class shape.
	 */
	private static final long serialVersionUID = -3981995786955630238L;

	////////////// 用户子id ///////////////
    private Integer subId;
    

    private Integer ruleId;
    
    private PageDto pageDto;
    
	public Integer getSubId() {
		return subId;
	}

	public void setSubId(Integer subId) {
		this.subId = subId;
	}


	public Integer getRuleId() {
		return ruleId;
	}

	public void setRuleId(Integer ruleId) {
		this.ruleId = ruleId;
	}

	public PageDto getPageDto() {
		return pageDto;
	}

	public void setPageDto(PageDto pageDto) {
		this.pageDto = pageDto;
	}
    
    

}
