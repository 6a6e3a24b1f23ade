package com.cyvonor.mutantbox.mode;

/**
 * The body of a report upload: the events as a JSON array text.
 */
public class ReportDatas extends BaseMode {
	/**
	 * One string holding the whole array, so the events must be serialized before it is set.
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
