/*
 * Serializable response carrying an int status, a message and an optional collection of failed
 * items of type T. The constructors and setResultDto set any subset of these, and an unset status
 * is 0.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;
import java.util.Collection;

/**
 * 请求返回结果
 */
public class ResultDto<T> implements Serializable {

	private static final long serialVersionUID = 8067196809978051812L;
	private int status;
	private String message;
	/**
	 * Held by reference, not copied, so changes made by the caller to the collection show up here.
	 */
	private Collection<T> failList;


	public ResultDto() {
	}
	
	public ResultDto(int status) {
		this.status = status;
	}
	
	public ResultDto(int status, String message) {
		this.status = status;
		this.message = message;
	}   
	
	public ResultDto(int status, String message, Collection<T> failList) {
		this.status = status;
		this.message = message;
		this.failList = failList;
	}

	/**
	 * Overwrites all three fields at once, so passing null clears the message or fail list.
	 */
	public void setResultDto(int status, String message,
			Collection<T> failList) {
		
		this.status = status;
		this.message = message;
		this.failList = failList;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Collection<T> getFailList() {
		return failList;
	}

	public void setFailList(Collection<T> failList) {
		this.failList = failList;
	}
}
