package cn.org.bjca.wsecx.container.beans;

/**
 * Names one certificate by alias and key use.
 */
public class CertInfo {
	private String alias;
	/**
	 * key use
	 * 
	 * see {@link cn.org.bjca.wsecx.core.Engine#KEYUSE_ENCIPHERMENT KEYUSE_ENCIPHERMENT} or {@link cn.org.bjca.wsecx.core.Engine#KEYUSE_SIGNATURE KEYUSE_SIGNATURE}
	 * */
	private int keyUse;

	public int getKeyUse() {
		return keyUse;
	}

	public void setKeyUse(int keyUse) {
		this.keyUse = keyUse;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
