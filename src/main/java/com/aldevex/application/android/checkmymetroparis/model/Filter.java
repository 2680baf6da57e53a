package com.aldevex.application.android.checkmymetroparis.model;

/**
 * Un filtre de la liste des checks : la catégorie et son état (true = affichée).
 */
public class Filter {
	private String cathCheck;
	private Boolean etat;

	public String getCathCheck() {
		return cathCheck;
	}

	public void setCathCheck(String cathCheck) {
		this.cathCheck = cathCheck;
	}

	public Boolean getEtat() {
		return etat;
	}

	public void setEtat(Boolean etat) {
		this.etat = etat;
	}
}
