/*
 * Describes a user account. id is an int here, while the photo screen handles the current user's
 * id as a String; creation_date is kept as a String, unlike the Date in Check.
 */
package com.aldevex.application.android.checkmymetroparis.model;

/**
 * Un utilisateur : l'auteur d'un check, le profil affiché ou le compte Facebook.
 */
public class User {
	private int id;
	private String login;
	private String password;
	private String email;
	private String uid_fb;
	private String creation_date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * The password can be set, but no getter returns it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUid_fb() {
		return uid_fb;
	}

	public void setUid_fb(String uid_fb) {
		this.uid_fb = uid_fb;
	}

	public String getCreation_date() {
		return creation_date;
	}

	public void setCreation_date(String creation_date) {
		this.creation_date = creation_date;
	}
}
