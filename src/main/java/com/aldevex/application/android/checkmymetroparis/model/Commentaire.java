/*
 * Carries one comment on a check, with its author's id and displayed first name. check, id and
 * idUser can be set, but no getter here reads them back.
 */
package com.aldevex.application.android.checkmymetroparis.model;

/**
 * Un commentaire d'un check, avec le prénom (login) de son auteur.
 */
public class Commentaire {
	private Check check;
	private String id;
	private String idUser;
	private String comment;
	private String first_name;

	public void setCheck(Check check) {
		this.check = check;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
}
