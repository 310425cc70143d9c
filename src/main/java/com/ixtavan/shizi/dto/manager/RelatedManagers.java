/*
 * Holds two parallel arrays of 13 manager ids and 13 names, indexed alike; the getters return the
 * arrays themselves, so writes through them change this object.
 */
package com.ixtavan.shizi.dto.manager;

import java.io.Serializable;

public class RelatedManagers implements Serializable {
	private static final long serialVersionUID = 2019942929227712873L;
	
	/**
	 * The arrays below are sized with the literal 13 rather than this constant, and the setters
	 * accept arrays of any length.
	 */
	public static final int size = 13;
	private Integer[] mids = new Integer[13];
	private String[] mNames = new String[13];

	public Integer[] getMids() {
		return mids;
	}

	public void setMids(Integer[] mids) {
		this.mids = mids;
	}

	public String[] getMNames() {
		return mNames;
	}

	public void setMNames(String[] mNames) {
		this.mNames = mNames;
	}
	
}
