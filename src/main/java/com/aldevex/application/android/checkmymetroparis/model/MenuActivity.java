package com.aldevex.application.android.checkmymetroparis.model;

import android.content.Intent;

/**
 * Une entrée du menu latéral : son icône, son libellé et l'Intent de l'écran à lancer.
 */
public class MenuActivity {
	private int icone;
	private String titre;
	private Intent activity;

	public MenuActivity(int icone, String titre, Intent activity) {
		this.icone = icone;
		this.titre = titre;
		this.activity = activity;
	}

	public String getTitre() {
		return titre;
	}

	public Intent getActivity() {
		return activity;
	}
}
