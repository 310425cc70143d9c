/*
 * Declares the accessors a request exposes: an Integer mid, a config string and an int
 * useOpportunity value.
 */
package com.ixtavan.shizi.dto.opportunity;

public interface IOpportunityRequest {

	void setMid(Integer mid);

	Integer getMid();
	
	void setConfig(String config);
	
	String getConfig();
	
	void setUseOpportunity(int useOpportunity);
	
	int getUseOpportunity();
	
}
