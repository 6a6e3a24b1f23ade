/*
 * Holds a product-list query's game, server and type ids as int fields. They read 0 when unset,
 * and there is no logic or check.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

/**
 * The query of the product list.
 */
public class InAppProductListRequest extends BaseMode {
	/**
	 * Defaults to 0 when never set, the same as the other two ids.
	 */
	private int gameid;
	private int serverid;
	private int typeid;

	public int getGameid() {
		return gameid;
	}

	public void setGameid(int gameid) {
		this.gameid = gameid;
	}

	public int getServerid() {
		return serverid;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
}
