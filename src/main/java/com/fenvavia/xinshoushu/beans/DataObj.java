package com.fenvavia.xinshoushu.beans;

/**
 * A data field of the upload, such as the business data (13) or the signer's details (14).
 */
public class DataObj {

	public int data_type;
	public String mData;
	public String name;
	/**
	 * A field is required unless this is cleared.
	 */
	public boolean nessesary = true;

	public DataObj(int data_type) {
		this.data_type = data_type;
	}
}
