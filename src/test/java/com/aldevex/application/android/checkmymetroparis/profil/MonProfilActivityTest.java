/*
 * Robolectric tests of the profile screen, run against whatever `Banc` sets up. Each test first
 * gets an app context from `Banc.preparer`, then registers users whose checks are posted with
 * "setTag" requests. It signs one of them in with `Banc.connecter` and then opens
 * `MonProfilActivity`. The assertions cover the user's own profile (name, creation time, badges,
 * checks tab, photo and full-screen view), another user's profile reached from the comments
 * screen, and an unknown user id.
 */
package com.aldevex.application.android.checkmymetroparis.profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.comment.CommentsCheck;
import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.tools.DBAdapter;
import com.aldevex.application.android.checkmymetroparis.tools.TouchImageView;
import com.aldevex.application.android.checkmymetroparis.Banc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonProfilActivityTest {

	/**
	 * Registers `login` and posts one check per category given, all in city 1 at station 12. It
	 * returns the registration result, whose "sessionKey" and "id" the tests reuse. Repeated
	 * categories give repeated checks.
	 */
	private static JSONObject utilisateurAvecChecks(String login, String... categories) throws Exception {
		JSONObject result = Banc.inscrire(login);
		for (String categorie : categories) {
			Banc.demander("setTag", "sessionKey", result.getString("sessionKey"), "id_ville", "1",
					"id_category", categorie, "id_station", "12", "comment", "check de " + login);
		}
		return result;
	}

	@Test
	public void monProfilMontreNomDateBadgesChecksEtPhoto() throws Exception {
		Context context = Banc.preparer();
		Banc.importerStations();
		String login = Banc.nouveauLogin();
		JSONObject moi = utilisateurAvecChecks(login, "3", "1", "3");
		Banc.connecter(moi);
		// la photo du serveur, cherchée par urlgetpic + id + ".png"
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The file is written before the profile is opened, so the picture exists when the screen
		// loads. With no file, the image stays unclickable, as the third test checks.
		FileOutputStream fos = new FileOutputStream(new File(Banc.PHOTOS, moi.getString("id") + ".png"));
		photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();

		MonProfilActivity profil = Banc.ouvrir(MonProfilActivity.class, null);

		assertEquals(login, ((TextView) profil.findViewById(R.id.txt_name_user)).getText().toString());
		// créé à l'instant : la date du jour s'affiche en heure "kk:mm"
		assertTrue(((TextView) profil.findViewById(R.id.datecreation)).getText().toString().matches("\\d\\d:\\d\\d"));
		ListView liste = (ListView) profil.findViewById(R.id.listview);
		ListBadgesAdapter badges = (ListBadgesAdapter) liste.getAdapter();
		assertEquals(2, badges.getCount());
		assertEquals("[1, 3]", badges.getLsBadge().toString());

		// The tab button swaps the adapter of the same `ListView` from badges to checks, so
		// `liste` is reused rather than looked up again.
		profil.findViewById(R.id.bt_checks).performClick();
		assertEquals(3, liste.getAdapter().getCount());
		assertTrue(liste.getAdapter() instanceof ListCheckProfilAdapter);

		// la photo téléchargée s'affiche et ouvre le plein écran
		ImageView image = (ImageView) profil.findViewById(R.id.image_profil);
		assertTrue(image.isClickable());
		image.performClick();
		// Tapping the photo both starts `PictureFullScreen` and stores the shown user as the app's
		// selected user (checked next), which the full-screen screen relies on.
		assertEquals(PictureFullScreen.class.getName(), Banc.ecranLance(profil));
		AldeVexApp app = (AldeVexApp) context;
		assertEquals(login, app.getUserSelect().getLogin());

		// en plein écran, la photo vient du cache local
		PictureFullScreen pleinEcran = Banc.ouvrir(PictureFullScreen.class, null);
		// The full-screen layout holds exactly one child, the zoomable `TouchImageView`.
		LinearLayout llPhoto = (LinearLayout) pleinEcran.findViewById(R.id.llphoto);
		assertEquals(1, llPhoto.getChildCount());
		assertTrue(llPhoto.getChildAt(0) instanceof TouchImageView);
	}

	@Test
	public void ongletDesChecksToucheAvantLesReponses() throws Exception {
		Banc.preparer();
		Banc.importerStations();
		Banc.connecter(utilisateurAvecChecks(Banc.nouveauLogin(), "2", "4"));
		// The activity is built directly, and the tab is tapped before `Banc.attendre`. The checks
		// tab must still end on the check adapter, with one row for each of the 2 checks.
		MonProfilActivity profil = Robolectric.buildActivity(MonProfilActivity.class).create().start().resume().get();
		profil.findViewById(R.id.bt_checks).performClick();
		Banc.attendre();
		ListView liste = (ListView) profil.findViewById(R.id.listview);
		assertTrue(liste.getAdapter() instanceof ListCheckProfilAdapter);
		assertEquals(2, liste.getCount());
	}

	@Test
	public void leProfilDUnAutreSansMenuSeFermeAuRetour() throws Exception {
		Context context = Banc.preparer();
		Banc.importerStations();
		String autre = Banc.nouveauLogin();
		JSONObject lui = utilisateurAvecChecks(autre, "5");
		// A second, fresh user is signed in, so the profile opened later belongs to someone other
		// than the connected user.
		Banc.connecter(Banc.inscrire(Banc.nouveauLogin()));

		// l'auteur d'un check, touché dans l'écran des commentaires
		Check check = new Check();
		check.setId("1");
		check.getUser().setId(lui.getInt("id"));
		check.getUser().setLogin(autre);
		check.setNbOfComments("0");
		check.setStation(new DBAdapter(context).getStation("12"));
		check.setCreation_date(new Date());
		((AldeVexApp) context).setCheckSelect(check);
		ActivityController<CommentsCheck> commentaires = Robolectric.buildActivity(CommentsCheck.class).setup();
		Banc.attendre();
		commentaires.get().findViewById(R.id.lldetails).performClick();
		// The intent `CommentsCheck` started is reused as-is, so the profile receives exactly the
		// extras the comments screen put in it.
		Intent intent = shadowOf(commentaires.get()).getNextStartedActivity();
		// l'écran quitté se détache du service avant que le profil s'y lie, comme sur l'appareil
		commentaires.pause();
		MonProfilActivity profil = Banc.ouvrir(MonProfilActivity.class, intent);

		assertEquals(autre, ((TextView) profil.findViewById(R.id.txt_name_user)).getText().toString());
		// `menuPanel` is hidden when the shown profile is not the connected user's.
		assertEquals(View.GONE, profil.findViewById(R.id.menuPanel).getVisibility());
		assertEquals("[5]", ((ListBadgesAdapter) ((ListView) profil.findViewById(R.id.listview)).getAdapter()).getLsBadge().toString());
		// sans photo sur le serveur, l'image reste celle par défaut et ne s'ouvre pas
		assertFalse(profil.findViewById(R.id.image_profil).isClickable());
		profil.onBackPressed();
		assertTrue(profil.isFinishing());
	}

	@Test
	public void unUtilisateurInconnuDonneUnMessage() throws Exception {
		Context context = Banc.preparer();
		Banc.connecter(Banc.inscrire(Banc.nouveauLogin()));
		// An id of 999999 matches no registered user. Expected: the registration-problem toast and
		// an empty name field.
		Intent intent = new Intent(context, MonProfilActivity.class).putExtra("id_user", "999999");
		MonProfilActivity profil = Banc.ouvrir(MonProfilActivity.class, intent);
		assertEquals(context.getString(R.string.message_inscription_probleme),
				ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) profil.findViewById(R.id.txt_name_user)).getText().toString());
	}
}
