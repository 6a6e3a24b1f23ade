package com.cyvonor.mutantbox.activity;

/**
 * A downloaded promo video: its place in the play order and its file.
 */
public class FGMovieModel {
	/**
	 * Position of this video in the play order.
	 */
	private int index;
	private String path;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
