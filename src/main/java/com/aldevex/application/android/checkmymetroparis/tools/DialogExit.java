/*
 * Asks for confirmation: yes calls finish() on the activity given by setContext, and no only
 * dismisses. Call both setters before show, because onCreateDialog reads the fields when the
 * dialog is built.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.aldevex.application.android.checkmymetroparis.R;

/**
 * Demande de confirmation avant de quitter : oui ferme l'activité donnée, non ferme la dialogue.
 */
public class DialogExit extends DialogFragment {

	private String messageChargement;
	private Activity context;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(messageChargement)
				.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// context stays null until setContext is called, and finish() is called on
						// it here.
						context.finish();
					}
				})
				.setNegativeButton(R.string.non, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setMessageChargement(String messageChargement) {
		this.messageChargement = messageChargement;
	}
}
