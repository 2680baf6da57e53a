package com.aldevex.application.android.checkmymetroparis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.aldevex.application.android.checkmymetroparis.model.Filter;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DHelper;
import com.aldevex.application.android.checkmymetroparis.tools.DialogueChargement;
import com.aldevex.application.android.checkmymetroparis.tools.Xmlparser;
import com.aldevex.application.android.checkmymetroparis.webservice.RequestWithServer;

import java.io.File;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import serveur.ServeurBackend;

/**
 * Banc d'essai commun : le serveur de remplacement lancé une fois dans la JVM des tests, l'état
 * partagé de l'application remis à zéro, et les requêtes faites par RequestWithServer.
 */
public final class Banc {

	public static final File PHOTOS = new File("target/photos-serveur");
	private static ServeurBackend serveur;
	private static int compteur;

	private Banc() {
	}

	/** Lance le serveur (port de R.string.url) et vide l'état statique de AldeVexApp. */
	public static Context preparer() {
		Context context = RuntimeEnvironment.getApplication();
		if (serveur == null) {
			PHOTOS.mkdirs();
			try {
				serveur = new ServeurBackend(URI.create(context.getString(R.string.url)).getPort(), PHOTOS);
			} catch (UncheckedIOException e) {
				// déjà lancé dans cette JVM par un autre bac à sable de Robolectric
			}
		}
		AldeVexApp app = (AldeVexApp) context;
		app.setSessionKey(null);
		app.setIduser(null);
		app.setCheckSelect(null);
		app.setUserSelect(null);
		app.setListFilter(new ArrayList<Filter>());
		return context;
	}

	/** Arrête le serveur, comme une panne ; le prochain preparer() le relance. */
	public static void couperServeur() {
		serveur.arreter();
		serveur = null;
	}

	/** Remplit la table STATION comme le premier lancement de MainActivity. */
	public static void importerStations() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DHelper(context).getWritableDatabase();
		new Xmlparser().insert2db(context.getResources().getXml(R.xml.stationsparis), db, "STATION");
		db.close();
	}

	/** Un login jamais utilisé. */
	public static String nouveauLogin() {
		return "u" + System.nanoTime() % 100000000 + "x" + (++compteur);
	}

	/** Appelle un service du serveur comme le fait AuthentificationService. */
	public static JSONObject demander(String service, String... clesValeurs) throws Exception {
		HashMap<String, String> donnees = new HashMap<String, String>();
		for (int i = 0; i < clesValeurs.length; i += 2) {
			donnees.put(clesValeurs[i], clesValeurs[i + 1]);
		}
		RequestWithServer rws = new RequestWithServer();
		rws.setUrlConnexion(RuntimeEnvironment.getApplication().getString(R.string.url));
		rws.requestWithServer(service, donnees);
		return new JSONObject(rws.lancerRecherche());
	}

	/** Inscrit un utilisateur (mot de passe "secret") et rend result : sessionKey et id. */
	public static JSONObject inscrire(String login) throws Exception {
		return demander("inscription", "login", login, "password", "secret", "email", login + "@exemple.fr")
				.getJSONObject("result");
	}

	/** Connecte l'application avec cet utilisateur, comme après une connexion réussie. */
	public static void connecter(JSONObject result) throws Exception {
		AldeVexApp app = (AldeVexApp) RuntimeEnvironment.getApplication();
		app.setSessionKey(result.getString("sessionKey"));
		app.setIduser(result.getString("id"));
	}

	/**
	 * Traite tout ce qui attend sur le fil principal (service lié, réponses, dialogues) et sur les
	 * fils du service (requêtes au serveur), jusqu'à ce que plus rien n'arrive.
	 */
	public static void attendre() {
		Looper principal = Looper.getMainLooper();
		do {
			shadowOf(principal).idle();
			for (Looper fil : filsDeFond()) {
				try {
					shadowOf(fil).idle();
				} catch (IllegalStateException e) {
					// fil arrêté entre-temps
				}
			}
		} while (!shadowOf(principal).isIdle());
	}

	/** Les fils vivants autres que le principal, dont celui du service. */
	public static List<Looper> filsDeFond() {
		List<Looper> fils = new ArrayList<Looper>();
		for (Looper fil : ShadowLooper.getAllLoopers()) {
			if (fil != Looper.getMainLooper() && fil.getThread().isAlive()) {
				fils.add(fil);
			}
		}
		return fils;
	}

	/** La liaison à AuthentificationService n'aboutira pas, comme avant onServiceConnected. */
	public static void serviceInjoignable() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, AuthentificationService.class));
	}

	/** Crée, démarre et affiche l'activité, puis laisse le service répondre. */
	public static <T extends Activity> T ouvrir(Class<T> classe, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(classe)
				: Robolectric.buildActivity(classe, intent);
		T activity = controller.setup().get();
		attendre();
		return activity;
	}

	/** La ligne affichée à cette position, ou celle que la liste dessinerait. */
	public static View ligne(ListView lv, int pos) {
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		return v != null ? v : lv.getAdapter().getView(pos, null, lv);
	}

	/** Tous les textes affichés dans cette vue et ses enfants. */
	public static List<String> textes(View v) {
		List<String> t = new ArrayList<String>();
		if (v instanceof TextView) {
			t.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			t.addAll(textes(((ViewGroup) v).getChildAt(i)));
		}
		return t;
	}

	/** La roue de chargement est-elle à l'écran ? */
	public static boolean chargementAffiche(Activity activity) {
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (f instanceof DialogueChargement) {
				return true;
			}
		}
		return false;
	}

	/** La classe de l'écran que l'activité a lancé en dernier, ou null. */
	public static String ecranLance(Activity activity) {
		Intent suivant = shadowOf(activity).getNextStartedActivity();
		return suivant == null ? null : suivant.getComponent().getClassName();
	}
}
