/*
 * Holds the email and uid of a newly registered account as two plain fields with accessors and no
 * checks.
 */
package com.cyvonor.mutantbox.mode;

/**
 * The "data" of a register answer.
 */
public class MBregisterReponse extends BaseMode {
	private String email;
	private String uid;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
