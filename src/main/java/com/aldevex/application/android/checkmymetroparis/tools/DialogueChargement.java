/*
 * Waiting dialog with an indeterminate spinner and messageChargement as its text. Set the message
 * before show, because onCreateDialog reads it only when the dialog is built.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Roue de chargement affichée pendant l'attente d'une réponse du serveur.
 */
public class DialogueChargement extends DialogFragment {

	private String messageChargement;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Indeterminate mode shows only the spinning wheel, never a progress value.
		dialog.setIndeterminate(true);
		dialog.setMessage(messageChargement);
		return dialog;
	}

	public void setMessageChargement(String messageChargement) {
		this.messageChargement = messageChargement;
	}
}
