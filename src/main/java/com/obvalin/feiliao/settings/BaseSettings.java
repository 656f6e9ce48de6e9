package com.obvalin.feiliao.settings;

/**
 * 基本设置抽象类
 * 
 */
public abstract class BaseSettings {

	/**
	 * Reads the stored values into the fields; a store read in another way leaves it empty.
	 */
	public void load() {
	}
}
