/*
 * Resource kinds: teacher or organisation, in either the clue stage or the shizi stage.
 */
package com.ixtavan.shizi.enums;

public enum ResourceType {
	CLUE_TEACHER(11),
	CLUE_ORG(13),
	
	SHIZI_TEACHER(21),
	SHIZI_ORG(23),
	;
	
	private int value;
	
	private ResourceType(int value) {
		this.value = value;
	}
	
	/**
	 * Stage 1 means clue and any other stage means shizi; type 3 means organisation and any other
	 * type means teacher, so (2, 3) gives SHIZI_ORG.
	 */
	public static ResourceType getResourceType(int customerStage, int customerType) {
		if (customerStage == 1) {
			if (customerType == 3) {
				return CLUE_ORG;
			} else {
				return CLUE_TEACHER;
			}
		} else {
			if (customerType == 3) {
				return SHIZI_ORG;
			} else {
				return SHIZI_TEACHER;
			}
		}
	}
	
	/**
	 * Prints CLUE_TEACHER.
	 */
	public static void main(String[] args) {	
		System.out.println(getResourceType(1, 1));
	}
}
