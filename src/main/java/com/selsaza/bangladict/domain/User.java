package com.selsaza.bangladict.domain;

import java.io.Serializable;

/**
 * One user of this device, known by email. Serializable because UserInfo keeps users on disk.
 */
public class User implements Serializable {
	private String email;

	public User(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
