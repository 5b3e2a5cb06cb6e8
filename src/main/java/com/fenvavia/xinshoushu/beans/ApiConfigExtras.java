package com.fenvavia.xinshoushu.beans;

/**
 * Settings kept with a business session.
 */
public class ApiConfigExtras {

	public String TID;
	public int penColor;
}
