/*
 * Classifies the active connection, and code holds a fixed number for each type, with NONE as -1.
 */
package com.obvalin.feiliao.utils.system;

public enum NetworkType {
	
	NONE(-1), WIFI(1), WAP(2), NET(3); 
	
	int code; 
	
	private NetworkType(int code) {
		this.code = code; 
	}
}
