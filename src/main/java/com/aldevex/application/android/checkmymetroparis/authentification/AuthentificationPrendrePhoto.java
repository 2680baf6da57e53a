package com.aldevex.application.android.checkmymetroparis.authentification;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.tools.DBAdapter;
import com.aldevex.application.android.checkmymetroparis.tools.GestionPhotoCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Etape qui suit l'inscription : le nouvel utilisateur prend sa photo de profil avec l'appareil
 * photo, puis continue vers la liste des checks (avec ou sans photo).
 */
public class AuthentificationPrendrePhoto extends Activity implements View.OnClickListener {

	private static final int PRENDRE_PHOTO = 1;

	private Button btPrendrePhoto;
	private Button btContinuer;
	private ImageView imagePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentification_prendre_photo);

		imagePhoto = (ImageView) findViewById(R.id.image_photo);
		btPrendrePhoto = (Button) findViewById(R.id.bt_prendre_photo);
		btPrendrePhoto.setOnClickListener(this);
		btContinuer = (Button) findViewById(R.id.bt_continuer);
		btContinuer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btPrendrePhoto) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PRENDRE_PHOTO);
		} else if (v == btContinuer) {
			startActivity(new Intent(this, CheckList.class));
			finish();
		}
	}

	/**
	 * L'appareil photo rend la photo dans l'extra "data" : elle est enregistrée là où
	 * GestionPhotoCache la cherche, puis affichée.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PRENDRE_PHOTO && resultCode == RESULT_OK && data != null) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			enregistrerPhoto(photo);
			imagePhoto.setImageBitmap(photo);
		}
	}

	/**
	 * Ecrit <id>.png dans le dossier cache des photos et ajoute sa ligne dans la table PHOTO.
	 */
	private void enregistrerPhoto(Bitmap photo) {
		String idUser = ((AldeVexApp) getApplication()).getIduser();
		File dossier = GestionPhotoCache.getRacineAllPict(this);
		try {
			FileOutputStream fos = new FileOutputStream(new File(dossier, idUser + ".png"));
			photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			new DBAdapter(this).insertPhoto(idUser, idUser + ".png");
		} catch (SQLException e) {
			// une nouvelle photo : la ligne existe déjà et le fichier vient d'être remplacé
		} catch (IOException e) {
			Log.v("test", "photo non enregistree => " + e.getMessage());
		}
	}
}
