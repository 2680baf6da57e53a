/*
 * Robolectric tests for the comments screen that opens when a check is tapped in the list. Each
 * test signs up and logs in a user; poster() then creates three checks and can have a second
 * account comment on the middle one before CheckList is opened. ouvrir() taps the row for a check,
 * checks that the application now holds it as the selected check, and builds CommentsCheck from
 * the launched intent. What reached the server is read back directly through serveur() and
 * commentaires().
 */
package com.aldevex.application.android.checkmymetroparis.comment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.Banc;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.check.CheckListAdapter;
import com.aldevex.application.android.checkmymetroparis.model.Check;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsCheckTest {

	private Context ctx;
	/**
	 * autre is the login of the second account that writes the comments; it is registered inside
	 * poster().
	 */
	private String login, cle, autre;
	private ActivityController<CheckList> liste;

	/**
	 * Every service called here returns its data under "result", so this unwraps it once.
	 */
	private static JSONObject serveur(String service, String... clesValeurs) throws Exception {
		return Banc.demander(service, clesValeurs).getJSONObject("result");
	}

	@Before
	public void preparer() throws Exception {
		ctx = Banc.preparer();
		Banc.importerStations();
		login = Banc.nouveauLogin();
		JSONObject r = Banc.inscrire(login);
		Banc.connecter(r);
		cle = r.getString("sessionKey");
		autre = Banc.nouveauLogin();
	}

	/** Trois checks, assez pour que la dernière ligne de la liste ne soit pas dessinée. */
	private String[] poster(String... commentairesDuDeuxieme) throws Exception {
		// All three checks are in category 4 at station 19, and comments are attached only to the
		// middle one, ids[1].
		String[] ids = new String[3];
		for (int i = 0; i < 3; i++) {
			ids[i] = serveur("setTag", "sessionKey", cle, "id_ville", "1", "id_category", "4", "id_station", "19",
					"comment", login + " c" + i).getString("id_tag");
		}
		String cleAutre = (Banc.inscrire(autre)).getString("sessionKey");
		for (String texte : commentairesDuDeuxieme) {
			serveur("setCommentTag", "sessionKey", cleAutre, "idTag", ids[1], "comment", texte);
		}
		liste = Robolectric.buildActivity(CheckList.class).setup();
		Banc.attendre();
		return ids;
	}

	private JSONArray commentaires(String id) throws Exception {
		return serveur("getCommentTag", "sessionKey", cle, "idTag", id).getJSONArray("comments");
	}

	/** Touche ce check dans la liste et ouvre l'écran qu'elle lance. */
	private ActivityController<CommentsCheck> ouvrir(String id) throws Exception {
		ListView lv = liste.get().findViewById(R.id.lst_check);
		// The ListView wraps its adapter in a HeaderViewListAdapter, which has to be unwrapped to
		// reach the checks.
		List<Check> checks = ((CheckListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter())
				.getListCheck();
		// Adding 1 skips header row 0. An id not in the list gives indexOf = -1 and pos = 0, which
		// the assertion rejects.
		int pos = 1 + checks.stream().map(Check::getId).collect(Collectors.toList()).indexOf(id);
		assertTrue(pos > 0);
		lv.performItemClick(Banc.ligne(lv, pos), pos, 0);
		assertEquals(id, ((AldeVexApp) ctx).getCheckSelect().getId());
		Intent vers = shadowOf(liste.get()).getNextStartedActivity();
		assertEquals(CommentsCheck.class.getName(), vers.getComponent().getClassName());
		liste.pause();
		ActivityController<CommentsCheck> cc = Robolectric.buildActivity(CommentsCheck.class, vers).setup();
		Banc.attendre();
		return cc;
	}

	@Test
	public void commentairesAffichesPuisNouveauCommentaireEnvoye() throws Exception {
		String[] ids = poster("depuis lundi", "toujours en panne");

		// sans commentaire : la seule ligne "Aucun commentaire"
		ActivityController<CommentsCheck> cc = ouvrir(ids[0]);
		ListView lc = cc.get().findViewById(R.id.listcomment);
		// A check with no comments shows one row, the no_comment_cell text, and the progress bar
		// is gone.
		assertEquals(1, lc.getAdapter().getCount());
		assertEquals(Arrays.asList(ctx.getString(R.string.no_comment_cell)), Banc.textes(Banc.ligne(lc, 0)));
		assertEquals(View.GONE, cc.get().findViewById(R.id.progressBar).getVisibility());
		// The comments screen is closed and the list resumed before the next check is opened, as
		// in real navigation.
		cc.get().onBackPressed();
		cc.pause().stop().destroy();
		liste.resume();
		Banc.attendre();

		// commenté : le check et ses commentaires, du plus ancien au plus récent
		cc = ouvrir(ids[1]);
		CommentsCheck a = cc.get();
		assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
		assertTrue(Banc.textes(a.findViewById(R.id.lldetails)).containsAll(Arrays.asList(login, "Bastille", login + " c1")));
		lc = a.findViewById(R.id.listcomment);
		assertEquals(2, lc.getAdapter().getCount());
		// Comments run from oldest to newest, and each row shows the commenter's login and text.
		assertEquals(Arrays.asList(autre, "depuis lundi"), Banc.textes(Banc.ligne(lc, 0)));
		assertEquals(Arrays.asList(autre, "toujours en panne"), Banc.textes(Banc.ligne(lc, 1)));

		// vide : refusé, rien n'est envoyé
		EditText et = a.findViewById(R.id.et_commentaire);
		View envoyer = a.findViewById(R.id.bt_valider_comment);
		// An empty comment is refused silently: no toast, the screen stays, and the server still
		// has 2 comments.
		envoyer.performClick();
		Banc.attendre();
		assertFalse(a.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(2, commentaires(ids[1]).length());

		et.setText("signale au guichet");
		envoyer.performClick();
		Banc.attendre();
		assertEquals(ctx.getString(R.string.message_comment_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		JSONArray coms = commentaires(ids[1]);
		// The new comment is third, at index 2, with the user's login as first_name.
		assertEquals(3, coms.length());
		assertEquals("signale au guichet", coms.getJSONObject(2).getString("comment"));
		assertEquals(login, coms.getJSONObject(2).getString("first_name"));
	}

	@Test
	public void envoiSansReponseLisibleOuSansServiceFermeLeChargement() throws Exception {
		String id = poster()[0];
		CommentsCheck a = ouvrir(id).get();
		// With an empty reply, the screen shows message_connection, hides the loading indicator
		// and stays open.
		Banc.couperServeur(); // la réponse est vide
		((EditText) a.findViewById(R.id.et_commentaire)).setText("ascenseur en panne");
		a.findViewById(R.id.bt_valider_comment).performClick();
		Banc.attendre();
		assertEquals(ctx.getString(R.string.message_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(Banc.chargementAffiche(a));
		assertFalse(a.isFinishing());

		// un écran dont la liaison au service n'a pas encore abouti
		Banc.serviceInjoignable();
		// Built without an intent, and after serviceInjoignable(), so its service binding has not
		// been made when the send is tapped.
		CommentsCheck b = Robolectric.buildActivity(CommentsCheck.class).setup().get();
		((EditText) b.findViewById(R.id.et_commentaire)).setText("ascenseur en panne");
		b.findViewById(R.id.bt_valider_comment).performClick();
		Banc.attendre();
		assertEquals(ctx.getString(R.string.message_envoi_formalaire), ShadowToast.getTextOfLatestToast());
		assertFalse(Banc.chargementAffiche(b));
		Banc.preparer();
	}

	@Test
	public void commentaireAccentueArriveTelQuel() throws Exception {
		// The third check has no comments, so the accented text must come back unchanged at index
		// 0.
		String id = poster()[2];
		CommentsCheck a = ouvrir(id).get();
		((EditText) a.findViewById(R.id.et_commentaire)).setText("Réparé à midi");
		a.findViewById(R.id.bt_valider_comment).performClick();
		Banc.attendre();
		assertEquals("Réparé à midi", commentaires(id).getJSONObject(0).getString("comment"));
	}
}
