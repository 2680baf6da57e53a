/*
 * Robolectric tests for the check list, its category filter and the screen for posting a check.
 * Each test imports the stations and then signs up and logs in a fresh user; fixture checks are
 * posted straight to the server with setTag in city 1 at station 19. The tests open CheckList and
 * follow each screen it starts by building that activity from the intent captured by the shadow.
 * Results are handed back with receiveResult, and the screens are paused and resumed to mimic real
 * navigation. The order of the list is asserted through check ids, from newest to oldest, with no
 * duplicates.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.Banc;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.model.Filter;
import com.aldevex.application.android.checkmymetroparis.model.Station;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckListTest {

	private Context ctx;
	/**
	 * cle is the session key from the sign-up reply, used for direct server requests that bypass
	 * the UI.
	 */
	private String login, cle;

	@Before
	public void preparer() throws Exception {
		ctx = Banc.preparer();
		Banc.importerStations();
		login = Banc.nouveauLogin();
		JSONObject r = Banc.inscrire(login);
		Banc.connecter(r);
		cle = r.getString("sessionKey");
	}

	/**
	 * Station 19 appears as "Bastille" in the list; cath is the category id sent as id_category,
	 * and the new check's id_tag is returned.
	 */
	private String poster(String cath, String texte) throws Exception {
		JSONObject r = Banc.demander("setTag", "sessionKey", cle, "id_ville", "1",
				"id_category", cath, "id_station", "19", "comment", texte);
		return r.getJSONObject("result").getString("id_tag");
	}

	private static <T extends Activity> ActivityController<T> lancer(Class<T> c, Intent i) throws Exception {
		ActivityController<T> a = (i == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, i)).setup();
		Banc.attendre();
		return a;
	}

	/**
	 * This reads listOfCheck directly, so it sees the activity's data rather than the rows that
	 * have been drawn.
	 */
	private static List<Long> ids(CheckList l) {
		return l.listOfCheck.stream().map(c -> Long.valueOf(c.getId())).collect(Collectors.toList());
	}

	/** Du plus récent au plus ancien, sans doublon. */
	private static void assertDuPlusRecent(List<Long> ids) {
		// Requiring a strict decrease catches both a wrong order and a repeat: for [30, 29, 29]
		// the test fails at i = 2. Empty and one-element lists pass.
		for (int i = 1; i < ids.size(); i++) {
			assertTrue("ordre ou doublon en " + i + " : " + ids, ids.get(i - 1) > ids.get(i));
		}
	}

	private static void charger(CheckList l) throws Exception {
		ListView lv = l.findViewById(R.id.lst_check);
		// Drawing the adapter's last position is what makes the list fetch older checks, as the
		// tests below rely on.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		Banc.attendre();
	}

	private static Check trouver(CheckList l, String texte) {
		// Returns the first check with exactly this comment, or null if the list does not hold
		// one.
		return l.listOfCheck.stream().filter(c -> texte.equals(c.getComment())).findFirst().orElse(null);
	}

	@Test
	public void listeDesChecksRafraichieEtCompletee() throws Exception {
		// Inserting at index 0 keeps miens newest first, matching the list. 25 checks are posted
		// so the first page (20) leaves 5 for the next load.
		List<Long> miens = new ArrayList<Long>();
		for (int i = 0; i < 25; i++) {
			miens.add(0, Long.valueOf(poster("2", login + " n" + i)));
		}
		ActivityController<CheckList> c = lancer(CheckList.class, null);
		CheckList l = c.get();
		ListView lv = l.findViewById(R.id.lst_check);
		assertEquals(20, l.listOfCheck.size());
		// The adapter has 21 rows, the 20 checks plus row 0, which is the pull-to-refresh header
		// asserted next.
		assertEquals(21, lv.getAdapter().getCount());
		assertEquals(ctx.getString(R.string.pull_to_refresh_tap_label),
				((TextView) lv.getChildAt(0).findViewById(R.id.pull_to_refresh_text)).getText().toString());
		assertTrue(Banc.textes(lv.getChildAt(1)).containsAll(Arrays.asList("Bastille", "par " + login, login + " n24")));
		List<Long> avant = ids(l);
		assertEquals(miens.subList(0, 20), avant); // du plus récent au plus ancien

		// tirer pour actualiser : seul le nouveau check arrive, en haut
		Long nouveau = Long.valueOf(poster("2", login + " nouveau"));
		// Clicking the header row triggers the refresh.
		lv.getChildAt(0).performClick();
		Banc.attendre();
		List<Long> apres = ids(l);
		// The earlier ids must stay unchanged as the tail; the new head only has to contain the
		// new check.
		assertEquals(avant, apres.subList(apres.size() - avant.size(), apres.size()));
		assertTrue(apres.subList(0, apres.size() - avant.size()).contains(nouveau));
		assertDuPlusRecent(apres);

		// dernière ligne dessinée : la suite, plus ancienne, s'ajoute en bas
		charger(l);
		List<Long> suite = ids(l);
		// The next load adds the remaining 5 of the 25 posts (n0 to n4), including the oldest,
		// miens.get(24), below the checks already shown.
		assertEquals(apres.size() + 5, suite.size());
		assertEquals(apres, suite.subList(0, apres.size()));
		assertDuPlusRecent(suite);
		assertTrue(suite.contains(miens.get(24)));

		// un check posté juste après la suite : au retour sur la liste, il arrive en haut, sans doublon
		Long dernier = Long.valueOf(poster("2", login + " dernier"));
		// A pause and resume is enough for the list to fetch what is newer: the new check is
		// placed first and the rest is unchanged.
		c.pause().resume();
		Banc.attendre();
		assertEquals(dernier, ids(l).get(0));
		assertEquals(suite, ids(l).subList(1, ids(l).size()));
	}

	/** Nombre de réponses du serveur lues par la liste (le gestionnaire en journalise chacune). */
	private static long reponses() {
		// Counts log lines with tag "test" that start with " new json", one per reply the list
		// reads.
		return ShadowLog.getLogsForTag("test").stream().filter(e -> e.msg.startsWith(" new json")).count();
	}

	/** Ouvre le filtre depuis la liste, coche ces lignes, revient. */
	private List<Boolean> filtrer(ActivityController<CheckList> c, int... lignes) throws Exception {
		// Request code 2 identifies the filter screen. The checkbox states of the first six rows
		// are recorded before any row is clicked, so the returned list shows the filter as it
		// stood on arrival.
		c.get().findViewById(R.id.btfilter).performClick();
		IntentForResult demande = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(2, demande.requestCode);
		assertEquals(FilterCathCheck.class.getName(), demande.intent.getComponent().getClassName());
		c.pause();
		ActivityController<FilterCathCheck> fc = lancer(FilterCathCheck.class, demande.intent);
		ListView lf = fc.get().findViewById(R.id.listtypecheck);
		List<Boolean> cochees = new ArrayList<Boolean>();
		for (int i = 0; i < 6; i++) {
			cochees.add(((CheckBox) ((ViewGroup) Banc.ligne(lf, i)).getChildAt(0)).isChecked());
		}
		for (int i : lignes) {
			((ViewGroup) Banc.ligne(lf, i)).getChildAt(0).performClick();
		}
		// Back press, then destroying the filter screen, sets its result; that result is then fed
		// to the list before it resumes.
		fc.get().onBackPressed();
		fc.pause().stop().destroy();
		shadowOf(c.get()).receiveResult(demande.intent, shadowOf(fc.get()).getResultCode(),
				shadowOf(fc.get()).getResultIntent());
		c.resume();
		return cochees;
	}

	@Test
	public void filtreParCategorie() throws Exception {
		String a = login + " a", b = login + " b";
		List<Long> lesB = new ArrayList<Long>();
		// Categories 2 and 6 are interleaved, so only filtering can bring category 6 alone to the
		// top; lesB stays newest first.
		for (int i = 0; i < 2; i++) { // la liste, pas la liste filtrée, dépasse l'écran
			poster("2", a + i);
			lesB.add(0, Long.valueOf(poster("6", b + i))); // seul ce test poste la catégorie 6
		}
		ActivityController<CheckList> c = lancer(CheckList.class, null);
		CheckList l = c.get();
		assertNotNull(trouver(l, a + 1));

		// la liste filtrée tient à l'écran : sa dernière ligne, dessinée, charge la suite, puis tout s'arrête
		long avant = reponses();
		assertEquals(Arrays.asList(false, false, false, false, false, false), filtrer(c, 5));
		ListView lv = l.findViewById(R.id.lst_check);
		// Straight after the return, only the header row is left, so no outdated check row can be
		// touched.
		assertEquals(1, lv.getAdapter().getCount()); // au retour, plus de ligne périmée à toucher
		Banc.attendre();
		// Each category-6 check appears exactly once, even after the load that follows drawing the
		// last row.
		assertEquals(lesB, ids(l)); // chacun une fois
		Filter sixieme = ((AldeVexApp) ctx).getListFilter().get(5);
		assertEquals("6", sixieme.getCathCheck());
		assertEquals(R.drawable.cath_short6, shadowOf(((ImageView) new ListFilterItemView(ctx, sixieme).getChildAt(0))
				.getDrawable()).getCreatedFromResId());
		long lues = reponses() - avant;
		// Between 2 and 3 replies covers the filtered fetch plus the load triggered by its drawn
		// last row; anything more means loading did not stop.
		assertTrue("réponses : " + lues, lues >= 2 && lues <= 3);

		// décocher la seule catégorie : tous au même état, plus de filtre, les 20 plus récents
		assertEquals(Arrays.asList(false, false, false, false, false, true), filtrer(c, 5));
		Banc.attendre();
		assertTrue(((AldeVexApp) ctx).getListFilter().isEmpty());
		JSONArray tags = Banc.demander("leschecks", "sessionKey", cle, "id_ville", "1", "nbMax", "20").getJSONObject("result").getJSONArray("tags");
		List<Long> recents = new ArrayList<Long>();
		for (int i = 0; i < tags.length(); i++) {
			recents.add(tags.getJSONObject(i).getLong("id_tag"));
		}
		assertEquals(recents, ids(l));
	}

	@Test
	public void envoiDuCheckAvantLaLiaisonDuServiceAfficheLErreur() throws Exception {
		// With the service unreachable, a complete check (station row 0, category "2", valid text)
		// must still fail with message_envoi_formalaire, hide the loading indicator and leave the
		// screen open.
		Banc.serviceInjoignable();
		ActivityController<MakeACheck> mc = lancer(MakeACheck.class, null);
		MakeACheck m = mc.get();
		ListView ls = m.findViewById(R.id.ls_stations);
		ls.performItemClick(Banc.ligne(ls, 0), 0, 0);
		m.findViewById(R.id.btchangecath).performClick();
		IntentForResult demande = shadowOf(m).getNextStartedActivityForResult();
		// "SelectedCath" is the same extra that ListCathCheck returns in the test below.
		shadowOf(m).receiveResult(demande.intent, Activity.RESULT_OK, new Intent().putExtra("SelectedCath", "2"));
		((EditText) m.findViewById(R.id.et_check)).setText("escalator en panne");
		m.findViewById(R.id.bt_envoyer_check).performClick();
		Banc.attendre();
		assertEquals(ctx.getString(R.string.message_envoi_formalaire), ShadowToast.getTextOfLatestToast());
		assertFalse(Banc.chargementAffiche(m));
		assertFalse(m.isFinishing());
	}

	@Test
	public void faireUnCheck() throws Exception {
		// Three category-1 checks are posted first, so the user's total on the server afterwards
		// is 4.
		for (int i = 0; i < 3; i++) {
			poster("1", login + " avant " + i);
		}
		ActivityController<CheckList> c = lancer(CheckList.class, null);
		c.get().findViewById(R.id.btcheck).performClick();
		Intent vers = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MakeACheck.class.getName(), vers.getComponent().getClassName());
		c.pause();
		ActivityController<MakeACheck> mc = lancer(MakeACheck.class, vers);
		MakeACheck m = mc.get();

		// recherche de la station
		ListView ls = m.findViewById(R.id.ls_stations);
		int toutes = ls.getAdapter().getCount();
		EditText recherche = m.findViewById(R.id.et_recherche);
		recherche.setText("Nat");
		// Clearing the search after typing must bring the full station list back.
		recherche.setText(""); // recherche effacée : toutes les stations reviennent
		assertEquals(toutes, ls.getAdapter().getCount());
		recherche.setText("Nation");
		List<String> noms = new ArrayList<String>();
		for (int i = 0; i < ls.getAdapter().getCount(); i++) {
			noms.add(((Station) ls.getAdapter().getItem(i)).getName());
			// Each remaining station name contains "nation", compared in lower case, and fewer
			// than all stations are left, so the search really filters.
			assertTrue(noms.get(i), noms.get(i).toLowerCase().contains("nation"));
		}
		assertTrue(noms.size() < toutes);
		int pos = noms.indexOf("Nation");
		// Picking a station hides the list, shows the writing area and puts the station name into
		// the search field.
		ls.performItemClick(Banc.ligne(ls, pos), pos, pos);
		assertEquals(View.GONE, ls.getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_write_check).getVisibility());
		assertEquals("Nation", ((EditText) m.findViewById(R.id.et_recherche)).getText().toString());

		// catégorie : la ligne 2 donne la catégorie 3
		m.findViewById(R.id.btchangecath).performClick();
		IntentForResult demande = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(1, demande.requestCode);
		mc.pause();
		ListCathCheck lc = lancer(ListCathCheck.class, demande.intent).get();
		ListView lcv = lc.findViewById(R.id.listcath);
		// Row 2 of the category list returns category "3" and finishes that screen.
		lcv.performItemClick(Banc.ligne(lcv, 2), 2, 0);
		assertTrue(lc.isFinishing());
		assertEquals("3", shadowOf(lc).getResultIntent().getStringExtra("SelectedCath"));
		shadowOf(m).receiveResult(demande.intent, shadowOf(lc).getResultCode(), shadowOf(lc).getResultIntent());
		mc.resume();
		Banc.attendre();
		assertEquals(R.drawable.cath_select3,
				shadowOf(((ImageView) m.findViewById(R.id.btchangecath)).getDrawable()).getCreatedFromResId());

		// règles du texte
		EditText et = m.findViewById(R.id.et_check);
		View envoyer = m.findViewById(R.id.bt_envoyer_check);
		// Each refused text gets its own toast: empty, two characters ("ab") and 251 characters.
		String[] refuses = { "", "ab", "a".repeat(251) };
		int[] messages = { R.string.message_message_check_vide, R.string.message_message_check_court,
				R.string.message_message_check_trop_long };
		for (int i = 0; i < refuses.length; i++) {
			et.setText(refuses[i]);
			envoyer.performClick();
			Banc.attendre();
			assertEquals(ctx.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		String texte = login + " quai plein";
		et.setText(texte);
		envoyer.performClick();
		Banc.attendre();
		// An accepted text shows message_check_allok and finishes the screen.
		assertEquals(ctx.getString(R.string.message_check_allok), ShadowToast.getTextOfLatestToast());
		assertTrue(m.isFinishing());
		mc.pause().stop().destroy();

		// de retour sur la liste
		c.resume();
		Banc.attendre();
		// After resuming, the list holds the new check with station Nation, category 3 and the
		// user as author.
		Check mien = trouver(c.get(), texte);
		assertEquals("Nation", mien.getStation().getName());
		assertEquals("3", mien.getId_cath());
		assertEquals(login, mien.getUser().getLogin());
		JSONObject lesMiens = Banc.demander("leschecks", "sessionKey", cle,
				"id_ville", "1", "nbMax", "50", "userID", ((AldeVexApp) ctx).getIduser());
		// Server count for this user: 3 posted beforehand + 1 made through the UI = 4.
		assertEquals(4, lesMiens.getJSONObject("result").getJSONArray("tags").length()); // 3 d'avance + celui-ci
	}
}
