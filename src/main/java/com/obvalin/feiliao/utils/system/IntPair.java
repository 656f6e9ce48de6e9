/*
 * Holds two ints fixed at construction and read back through getters; no setter changes them.
 */
package com.obvalin.feiliao.utils.system;

/**
 * 两个整数的组合
 * 
 *
 */
public final class IntPair {
	
	private int first; 
	private int second; 
	
	public IntPair(int first, int second) {
		this.first = first; 
		this.second = second; 
	}
	
	public final int getFirst() {
		return first; 
	}
	
	public final int getSecond() {
		return second; 
	}
}
