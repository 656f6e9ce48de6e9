package com.obvalin.feiliao.settings;

/**
 * 基本设置抽象类
 * 
 */
public abstract class BaseSettings {

}
