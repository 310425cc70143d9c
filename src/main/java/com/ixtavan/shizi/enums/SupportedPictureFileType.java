/*
 * Lists accepted picture file extensions and answers membership checks against a static set that
 * is filled once at class initialization.
 */
package com.ixtavan.shizi.enums;

import com.google.common.collect.Sets;

import java.util.Set;

public enum SupportedPictureFileType {

	JPG("jpg"),
	JPEG("jpeg"),
	PNG("png");

	private static Set<String> set = Sets.newHashSet(); 
	
	static{
		set.add(JPG.type);
		set.add(JPEG.type);
		set.add(PNG.type);
	}
	
	private String type;
	
	private SupportedPictureFileType(String type){
		this.type = type;
	}
	
	public String getType(){
		return this.type;
	}
	
	/**
	 * Lowercases the argument first, so "PNG" matches "png"; a null argument throws
	 * NullPointerException.
	 */
	public static boolean contains(String t){
		return set.contains(t.toLowerCase());
	}
	
}
