/*
 * A serializable holder of thirteen Integer ids and thirteen Date fields; Lombok @Data generates
 * its accessors, equals, hashCode and toString. The SzRoleHistory constructor seeds only two ids.
 * The set methods gather chosen id fields into a HashSet, which merges duplicates, then drop 0 and
 * null so that unset slots never appear in the result.
 */
package com.ixtavan.shizi.po.common;

import com.ixtavan.shizi.po.manager.SzRoleHistory;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@Data
public class RelatedManager implements Serializable{
	private static final long serialVersionUID = 2166507505062434421L;
	
	private Integer m2Id;
	private Integer m1Id;
	private Integer m1Id1;
	private Integer m1Id2;
	private Integer m1Id3;
	private Integer m1Id4;
	private Integer m1Id5;
	private Integer m0Id;
	private Integer m0Id1;
	private Integer m0Id2;
	private Integer m0Id3;
	private Integer m0Id4;
	private Integer m0Id5;
	private Date m2Time;
	private Date m1Time;
	private Date m1Time1;
	private Date m1Time2;
	private Date m1Time3;
	private Date m1Time4;
	private Date m1Time5;
	private Date m0Time;
	private Date m0Time1;
	private Date m0Time2;
	private Date m0Time3;
	private Date m0Time4;
	private Date m0Time5;

	public RelatedManager() {
		super();
	}
	
	/**
	 * Only m1Id and m2Id are filled, with 0 standing in for a null source value; a null roleTree
	 * leaves every field null.
	 */
	public RelatedManager(SzRoleHistory roleTree) {
		super();
		if(roleTree != null){
			this.m1Id = roleTree.getM1Id() == null ? 0 : roleTree.getM1Id();
			this.m2Id = roleTree.getM2Id() == null ? 0 : roleTree.getM2Id();
		}
	}

	/**
	 * Gathers the ten numbered ids, leaving out m2Id, m1Id and m0Id; for example m1Id1=7, m1Id2=7,
	 * m0Id1=0 and the rest null yields {7}.
	 */
	public Set<Integer> getOperateIds() {
		Set<Integer> result = new HashSet<>(10);		
		result.add(this.m1Id1);		
		result.add(this.m1Id2);		
		result.add(this.m1Id3);		
		result.add(this.m1Id4);		
		result.add(this.m1Id5);		
		result.add(this.m0Id1);		
		result.add(this.m0Id2);		
		result.add(this.m0Id3);		
		result.add(this.m0Id4);		
		result.add(this.m0Id5);
		// Removing after adding strips slots that are 0 or null in one pass; removing an absent
		// element changes nothing.
		result.remove(0);
		result.remove(null);
		return result;
	}

	/**
	 * Same filtering, over the five m1IdN fields only.
	 */
	public Set<Integer> getOperateM1Ids() {
		Set<Integer> result = new HashSet<>(5);		
		result.add(this.m1Id1);		
		result.add(this.m1Id2);		
		result.add(this.m1Id3);		
		result.add(this.m1Id4);		
		result.add(this.m1Id5);		
		result.remove(0);
		result.remove(null);
		return result;
	}

	/**
	 * Same filtering, over the five m0IdN fields only.
	 */
	public Set<Integer> getOperateM0Ids() {
		Set<Integer> result = new HashSet<>(5);		
		result.add(this.m0Id1);		
		result.add(this.m0Id2);		
		result.add(this.m0Id3);		
		result.add(this.m0Id4);		
		result.add(this.m0Id5);	
		result.remove(0);
		result.remove(null);
		return result;
	}

	/**
	 * Covers all thirteen id fields, so a 0 written by the SzRoleHistory constructor is filtered
	 * out here as well.
	 */
	public Set<Integer> getMids() {
		Set<Integer> result = new HashSet<>(13);
		result.add(this.m2Id);
		result.add(this.m1Id);
		result.add(this.m1Id1);		
		result.add(this.m1Id2);		
		result.add(this.m1Id3);		
		result.add(this.m1Id4);		
		result.add(this.m1Id5);		
		result.add(this.m0Id);		
		result.add(this.m0Id1);		
		result.add(this.m0Id2);		
		result.add(this.m0Id3);		
		result.add(this.m0Id4);		
		result.add(this.m0Id5);
		result.remove(0);
		result.remove(null);
		return result;
	}

}
