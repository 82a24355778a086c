/*
 * Serializable result carrying a status code and a message; only status 1 counts as success, so a
 * new object with status 0 is a failure.
 */
package com.evroren.framework.model;

import java.io.Serializable;

public class ApiResult implements Serializable {

	private int status;
	
	private String message;

	public boolean isSuccess() {
		
		return this.status == 1;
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
}
