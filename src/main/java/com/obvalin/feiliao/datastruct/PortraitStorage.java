/*
 * Directory, account id and completion hooks a portrait loader uses from its owner.
 */
package com.obvalin.feiliao.datastruct;

public abstract interface PortraitStorage {
	public abstract String getDirectory();
	
	public abstract long getAccountId();
	
	public abstract void onLoadFinished();

	public abstract void stopLoading();

	public abstract void setLocalPath(String portraitId);
}
