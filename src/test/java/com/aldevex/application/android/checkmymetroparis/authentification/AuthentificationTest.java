/*
 * Robolectric tests that drive the sign-up, profile photo, login form, automatic login, Facebook
 * and tester-button flows, and check their results: which screen each one launches, which toast it
 * shows, the session key and user id held by the application, and what is stored in shared
 * preferences. Every test first calls Banc.preparer() and clears any active Facebook session, and
 * afterwards it clears the faked Facebook user again, so no test inherits a login from another.
 * Each test uses a fresh login from Banc.nouveauLogin(), so the accounts it creates on the server
 * never collide. Screens are driven by typing into fields and clicking through the helpers below,
 * which wait via Banc.attendre() before any assertion runs. Results on the server side are
 * confirmed by separate direct requests through Banc.demander.
 */
package com.aldevex.application.android.checkmymetroparis.authentification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.Banc;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.profil.MonProfilActivity;
import com.aldevex.application.android.checkmymetroparis.tools.DBAdapter;
import com.facebook.Request;
import com.facebook.Session;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthentificationTest {

	/**
	 * The same object as app; it is kept as a Context for resource strings and preferences, while
	 * app exposes the session key and user id.
	 */
	private Context context;
	private AldeVexApp app;

	@Before
	public void preparer() {
		// preparer() hands back the application context, which the cast on the next line relies
		// on.
		context = Banc.preparer();
		app = (AldeVexApp) context;
		// With no active session left over from an earlier test, the Facebook flows start logged
		// out.
		Session.setActiveSession(null);
	}

	@After
	public void oublierFacebook() {
		// Undoes facebookRendUtilisateur, so a fake Facebook user cannot leak into the next test.
		Request.setUtilisateurConnecte(null);
		Session.setActiveSession(null);
	}

	/**
	 * The tests use "checksession" for saved credentials and "checktest" for the tester-trial
	 * counter.
	 */
	private SharedPreferences prefs(String nom) {
		return context.getSharedPreferences(nom, Context.MODE_PRIVATE);
	}

	private String texte(int id) {
		return context.getString(id);
	}

	/**
	 * The cast to TextView also covers EditText fields, because EditText extends TextView.
	 */
	private static void saisir(Activity a, int id, String valeur) {
		((TextView) a.findViewById(id)).setText(valeur);
	}

	/**
	 * Waits after the click so that replies and launched screens are in place before assertions;
	 * the background-thread test avoids this helper because it must look before the reply arrives.
	 */
	private static void cliquer(Activity a, int id) {
		a.findViewById(id).performClick();
		Banc.attendre();
	}

	/**
	 * The password is always "secret", and later lookups such as idSurLeServeur(login, "secret")
	 * depend on that value.
	 */
	private AuthentificationInscriptionActivity inscrireParLeFormulaire(String pseudo, String email) {
		AuthentificationInscriptionActivity a = Banc.ouvrir(AuthentificationInscriptionActivity.class, null);
		saisir(a, R.id.et_pseudo, pseudo);
		saisir(a, R.id.et_mail, email);
		saisir(a, R.id.et_password, "secret");
		cliquer(a, R.id.bt_inscription);
		return a;
	}

	/**
	 * The controller is returned rather than the activity, so that a caller can pause the screen
	 * later, as the profile check does.
	 */
	private ActivityController<AuthentificationConnection> connecterParLeFormulaire(String login, String password) {
		ActivityController<AuthentificationConnection> c = Robolectric.buildActivity(AuthentificationConnection.class).setup();
		Banc.attendre();
		saisir(c.get(), R.id.etlogin, login);
		saisir(c.get(), R.id.etpassword, password);
		cliquer(c.get(), R.id.btconnecter);
		return c;
	}

	/** Le compte que le serveur donne pour ce login et ce mot de passe. */
	private static String idSurLeServeur(String login, String password) throws Exception {
		// Status 1 means the server accepted the credentials; asserting it here makes a failed
		// lookup fail the test instead of returning a wrong id.
		JSONObject r = Banc.demander("connexion", "login", login, "password", password);
		assertEquals(1, r.getInt("status"));
		return r.getJSONObject("result").getString("id");
	}

	/**
	 * A successful login launches CheckList, finishes the current screen, holds a non-empty
	 * session key and stores the server's id for that account.
	 */
	private void assertConnecteSur(Activity a, String id) {
		assertEquals(CheckList.class.getName(), Banc.ecranLance(a));
		assertTrue(a.isFinishing());
		assertNotNull(app.getSessionKey());
		assertFalse(app.getSessionKey().isEmpty());
		assertEquals(id, app.getIduser());
	}

	/**
	 * The lambda answers the three user properties by name and returns null for any other one.
	 * Passing a null email models a Facebook account that shares no address.
	 */
	private void facebookRendUtilisateur(String login, String fbId, String email) {
		Request.setUtilisateurConnecte(p -> "username".equals(p) ? login : "id".equals(p) ? fbId
				: "email".equals(p) ? email : null);
	}

	// 1. Formulaire d'inscription

	@Test
	public void inscriptionValideMeneALaPriseDePhotoAvecUneSession() throws Exception {
		String login = Banc.nouveauLogin();
		AuthentificationInscriptionActivity a = inscrireParLeFormulaire(login, login + "@exemple.fr");
		assertEquals(AuthentificationPrendrePhoto.class.getName(), Banc.ecranLance(a));
		assertNotNull(app.getSessionKey());
		// Comparing with the id the server returns for the same login and password proves the app
		// kept the id of the account it just created.
		assertEquals(idSurLeServeur(login, "secret"), app.getIduser());
	}

	@Test
	public void inscriptionAvecEmailInvalideAfficheLeProblemeEtNEnvoieRien() throws Exception {
		String login = Banc.nouveauLogin();
		AuthentificationInscriptionActivity a = inscrireParLeFormulaire(login, "pas-un-email");
		assertEquals(texte(R.string.message_formalaire_probleme), ShadowToast.getTextOfLatestToast());
		assertNull(Banc.ecranLance(a));
		assertNull(app.getSessionKey());
		// Status 0 on a login attempt shows the account was never created, so the invalid form
		// sent nothing.
		assertEquals(0, Banc.demander("connexion", "login", login, "password", "secret").getInt("status"));
	}

	@Test
	public void inscriptionAvecUnLoginPrisAfficheLeProbleme() throws Exception {
		String login = Banc.nouveauLogin();
		// The login is registered first, so the form hits a taken login; the e-mail is a fresh
		// one, so only the login conflicts.
		Banc.inscrire(login);
		AuthentificationInscriptionActivity a = inscrireParLeFormulaire(login, Banc.nouveauLogin() + "@exemple.fr");
		assertEquals(texte(R.string.message_inscription_probleme), ShadowToast.getTextOfLatestToast());
		assertNull(Banc.ecranLance(a));
		assertNull(app.getSessionKey());
	}

	// 2. Photo de profil

	@Test
	public void photoDeLAppareilEstGardeeEnCachePuisContinuerOuvreLaListe() throws Exception {
		// A logged-in user is needed because the cached photo and its database row are keyed by
		// the user id.
		Banc.connecter(Banc.inscrire(Banc.nouveauLogin()));
		String id = app.getIduser();
		AuthentificationPrendrePhoto a = Banc.ouvrir(AuthentificationPrendrePhoto.class, null);
		cliquer(a, R.id.bt_prendre_photo);
		// peekNextStartedActivityForResult leaves the request in place; the camera's reply is then
		// faked with an 8×8 bitmap under the "data" extra.
		Intent demande = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, demande.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(demande, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Banc.attendre();

		// The expected file is <external storage>/<package name>/cache/<user id>.png, while the
		// database row stores only "<user id>.png".
		File dossier = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/cache");
		File fichier = new File(dossier, id + ".png");
		assertTrue(fichier.isFile());
		assertTrue(fichier.length() > 0);
		Cursor c = new DBAdapter(context).getPicture(id);
		assertEquals(1, c.getCount());
		assertEquals(id + ".png", c.getString(c.getColumnIndex("path")));
		c.close();

		cliquer(a, R.id.bt_continuer);
		assertEquals(CheckList.class.getName(), Banc.ecranLance(a));
	}

	// 3. Formulaire de connexion

	@Test
	public void connexionValideOuvreLaListeEtGardeLesIdentifiants() throws Exception {
		String login = Banc.nouveauLogin();
		String id = Banc.inscrire(login).getString("id");
		ActivityController<AuthentificationConnection> c = connecterParLeFormulaire(login, "secret");
		assertConnecteSur(c.get(), id);
		SharedPreferences session = prefs("checksession");
		assertEquals(login, session.getString("login", null));
		assertEquals("secret", session.getString("password", null));
		// After a form login the stored uid_fb is "42", as asserted here.
		assertEquals("42", session.getString("uid_fb", null));

		// "Mon profil" montre ensuite cet utilisateur
		c.pause();
		MonProfilActivity profil = Banc.ouvrir(MonProfilActivity.class, null);
		assertEquals(login, ((TextView) profil.findViewById(R.id.txt_name_user)).getText().toString());
	}

	@Test
	public void connexionAttendLeServeurHorsDuFilPrincipal() throws Exception {
		String login = Banc.nouveauLogin();
		String id = Banc.inscrire(login).getString("id");
		AuthentificationConnection a = Banc.ouvrir(AuthentificationConnection.class, null);
		// Pausing every background looper holds back the server reply; idling only the main looper
		// then shows that the click does not block it, because the loading indicator stays up and
		// no screen is launched yet.
		List<Looper> fils = Banc.filsDeFond();
		for (Looper fil : fils) {
			shadowOf(fil).pause();
		}
		saisir(a, R.id.etlogin, login);
		saisir(a, R.id.etpassword, "secret");
		// A direct click is used instead of cliquer, whose wait would let the paused request
		// complete.
		a.findViewById(R.id.btconnecter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// le fil principal est libre pendant la requête : le chargement reste affiché
		assertNull(Banc.ecranLance(a));
		assertTrue(Banc.chargementAffiche(a));
		for (Looper fil : fils) {
			shadowOf(fil).unPause();
		}
		Banc.attendre();
		assertConnecteSur(a, id);
	}

	@Test
	public void envoiAvantLaLiaisonDuServiceAfficheLErreurEtFermeLeChargement() {
		// With the service binding not yet made, both forms must report message_envoi_formalaire
		// and hide their loading indicator.
		Banc.serviceInjoignable(); // la liaison au service n'aboutit pas encore
		AuthentificationConnection connexion = Robolectric.buildActivity(AuthentificationConnection.class).setup().get();
		connexion.findViewById(R.id.btconnecter).performClick();
		Banc.attendre();
		assertEquals(texte(R.string.message_envoi_formalaire), ShadowToast.getTextOfLatestToast());
		assertFalse(Banc.chargementAffiche(connexion));

		AuthentificationInscriptionActivity inscription = Robolectric.buildActivity(AuthentificationInscriptionActivity.class).setup().get();
		saisir(inscription, R.id.et_pseudo, "pseudo");
		saisir(inscription, R.id.et_mail, "pseudo@exemple.fr");
		saisir(inscription, R.id.et_password, "secret");
		inscription.findViewById(R.id.bt_inscription).performClick();
		Banc.attendre();
		// Two toasts in total means each screen showed exactly one, the binding error.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(texte(R.string.message_envoi_formalaire), ShadowToast.getTextOfLatestToast());
		assertFalse(Banc.chargementAffiche(inscription));
	}

	@Test
	public void connexionRefuseeAfficheLeProblemeEtOublieLeLogin() throws Exception {
		String login = Banc.nouveauLogin();
		Banc.inscrire(login);
		AuthentificationConnection a = connecterParLeFormulaire(login, "mauvais").get();
		assertEquals(texte(R.string.message_connection_problem), ShadowToast.getTextOfLatestToast());
		assertNull(Banc.ecranLance(a));
		assertNull(app.getSessionKey());
		// After a refused login, the saved "login" value is "42".
		assertEquals("42", prefs("checksession").getString("login", null));
	}

	// 4. Connexion automatique

	@Test
	public void connexionAutomatiqueAvecLesIdentifiantsGardesOuvreLaListe() throws Exception {
		String login = Banc.nouveauLogin();
		String id = Banc.inscrire(login).getString("id");
		// Seeding the saved credentials is enough for AuthentificationActivity to log in on its
		// own, with no click.
		prefs("checksession").edit().putString("login", login).putString("password", "secret")
				.putString("uid_fb", "42").commit();
		AuthentificationActivity a = Banc.ouvrir(AuthentificationActivity.class, null);
		assertConnecteSur(a, id);
		// A successful automatic login shows no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connexionAutomatiqueRefuseeAfficheLeProblemeEtOublieLeLogin() throws Exception {
		String login = Banc.nouveauLogin();
		Banc.inscrire(login);
		// "perime" is not the password the account was registered with, so the saved credentials
		// are refused.
		prefs("checksession").edit().putString("login", login).putString("password", "perime")
				.putString("uid_fb", "42").commit();
		AuthentificationActivity a = Banc.ouvrir(AuthentificationActivity.class, null);
		assertEquals(texte(R.string.message_connection_problem), ShadowToast.getTextOfLatestToast());
		assertNull(Banc.ecranLance(a));
		assertEquals("42", prefs("checksession").getString("login", null));
	}

	// 5. Facebook

	@Test
	public void facebookInscritUnNouvelUtilisateur() throws Exception {
		String login = Banc.nouveauLogin();
		String email = login + "@exemple.fr";
		// The Facebook id "fb"+login becomes the password of the new account, and the e-mail
		// becomes its login, as the lookup two lines below shows.
		facebookRendUtilisateur(login, "fb" + login, email);
		AuthentificationActivity a = Banc.ouvrir(AuthentificationActivity.class, null);
		cliquer(a, R.id.bt_facebook);
		assertConnecteSur(a, idSurLeServeur(email, "fb" + login));
	}

	@Test
	public void facebookConnecteParEmailUnUtilisateurDejaConnu() throws Exception {
		String login = Banc.nouveauLogin();
		String email = login + "@exemple.fr";
		// The account is created with the same e-mail and uid_fb beforehand, so Facebook login
		// must reuse this id rather than create a second account.
		String id = Banc.demander("inscription", "login", login, "password", "fb" + login, "email", email,
				"uid_fb", "fb" + login).getJSONObject("result").getString("id");
		facebookRendUtilisateur(login, "fb" + login, email);
		AuthentificationActivity a = Banc.ouvrir(AuthentificationActivity.class, null);
		cliquer(a, R.id.bt_facebook);
		assertConnecteSur(a, id);
	}

	@Test
	public void facebookSansEmailAfficheLErreurEtFermeLeChargement() throws Exception {
		String login = Banc.nouveauLogin();
		// With no e-mail from Facebook, the flow stops with message_envoi_formalaire, and no
		// session or screen follows.
		facebookRendUtilisateur(login, "fb" + login, null);
		AuthentificationActivity a = Banc.ouvrir(AuthentificationActivity.class, null);
		cliquer(a, R.id.bt_facebook);
		assertEquals(texte(R.string.message_envoi_formalaire), ShadowToast.getTextOfLatestToast());
		assertFalse(Banc.chargementAffiche(a));
		assertNull(Banc.ecranLance(a));
		assertNull(app.getSessionKey());
	}

	// 6. Bouton du testeur

	@Test
	public void boutonTesteurDecompteUnEssaiEtConnecteLeCompteTesteur() throws Exception {
		String email = texte(R.string.checkeurtestemail);
		String password = texte(R.string.checkeurtestpassword);
		// The tester account is registered directly on the server; the reply is not checked.
		Banc.demander("inscription", "login", email, "password", password, "email", email);
		AuthentificationActivity a = Banc.ouvrir(AuthentificationActivity.class, null);
		Button bouton = (Button) a.findViewById(R.id.btcheckertesteur);
		// The label is part1 + remaining count + " " + part2; with empty "checktest" preferences
		// the count starts at 10, and each click stores the decremented count as a string.
		String debut = texte(R.string.checkertesteurpart1), fin = " " + texte(R.string.checkertesteurpart2);
		assertEquals(debut + "10" + fin, bouton.getText().toString());
		cliquer(a, R.id.btcheckertesteur);
		assertEquals("9", prefs("checktest").getString("nbcheck", null));
		assertEquals(debut + "9" + fin, bouton.getText().toString());
		assertConnecteSur(a, idSurLeServeur(email, password));
	}

	@Test
	public void boutonTesteurSeDesactiveQuandLeDernierEssaiEstPris() {
		// Seeding "1" means the click takes the last trial: the counter becomes "0" and the button
		// is disabled.
		prefs("checktest").edit().putString("nbcheck", "1").commit();
		AuthentificationActivity a = Banc.ouvrir(AuthentificationActivity.class, null);
		cliquer(a, R.id.btcheckertesteur);
		assertEquals("0", prefs("checktest").getString("nbcheck", null));
		assertFalse(a.findViewById(R.id.btcheckertesteur).isEnabled());
	}
}
