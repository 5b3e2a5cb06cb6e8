/*
 * Holds a named group of certificates: an alias string paired with an array of Cert objects, both
 * null until set.
 */
package cn.org.bjca.wsecx.container.beans;

public class CertContainer {
	private String alias = null;
	
	private Cert[] certs = null;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Cert[] getCerts() {
		return certs;
	}

	public void setCerts(Cert[] certs) {
		this.certs = certs;
	}
}
