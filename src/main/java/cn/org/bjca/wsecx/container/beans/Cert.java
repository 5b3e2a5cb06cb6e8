package cn.org.bjca.wsecx.container.beans;

/**
 * One stored record: key use, public key, encrypted private key and certificate content;
 * the byte fields stay null until set.
 */
public class Cert {
	/**
	 * keyUse is 0 until setKeyUse is called.
	 */
	private int keyUse;

	private byte[] pubKey = null;

	private byte[] priKey = null;

	private byte[] content = null;

	public int getKeyUse() {
		return keyUse;
	}

	public void setKeyUse(int keyUse) {
		this.keyUse = keyUse;
	}

	/**
	 * Getters and setters hand over the array itself without copying, so changes by either side
	 * are shared.
	 */
	public byte[] getPubKey() {
		return pubKey;
	}

	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	public byte[] getPriKey() {
		return priKey;
	}

	public void setPriKey(byte[] priKey) {
		this.priKey = priKey;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
