/*
 * Mutable holder of one boolean flag and one string, each with a plain getter and setter, with no
 * other logic.
 */
package com.cyvonor.mutantbox.mode.pay;

public class PuchasedInAppProduct {
	private boolean needUpdateUi;
	private String needUpdateinfos;

	public boolean isNeedUpdateUi() {
		return needUpdateUi;
	}

	public void setNeedUpdateUi(boolean needUpdateUi) {
		this.needUpdateUi = needUpdateUi;
	}

	public String getNeedUpdateinfos() {
		return needUpdateinfos;
	}

	public void setNeedUpdateinfos(String needUpdateinfos) {
		this.needUpdateinfos = needUpdateinfos;
	}

}
