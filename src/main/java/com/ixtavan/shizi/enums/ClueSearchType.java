/*
 * Clue search scopes: type 1 is self, 2 is subordinates, 3 is all.
 */
package com.ixtavan.shizi.enums;

public enum ClueSearchType {
    SELF(1,"自身"),
    SUB(2,"下属"),
    ALL(3,"全部");

    private int type;

    private String desc;

    private ClueSearchType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
    
    /**
     * Scans values() in order; any other type, such as 0, gives null.
     */
    public static ClueSearchType getByType(int type) {
    	ClueSearchType[] types = values();
		for (ClueSearchType searchType : types) {
			if (type == searchType.type) {
				return searchType;
			}
		}
		return null;
	}
}
