/*
 * Declares a String id plus getters with the same names and types as RelatedManager's thirteen
 * Integer id fields.
 */
package com.ixtavan.shizi.po.common;

public interface SolrCommon {
	String getId();
	
	Integer getM2Id();

	Integer getM1Id();
	
	Integer getM1Id1();
	
	Integer getM1Id2();
	
	Integer getM1Id3();
	
	Integer getM1Id4();
	
	Integer getM1Id5();
	
	Integer getM0Id();
	
	Integer getM0Id1();
	
	Integer getM0Id2();
	
	Integer getM0Id3();
	
	Integer getM0Id4();
	
	Integer getM0Id5();
}
