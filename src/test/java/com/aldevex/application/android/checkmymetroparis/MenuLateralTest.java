/*
 * Exercises the side menu of CheckList, MonProfilActivity and PlanActivity: each entry's label and
 * target, the button that slides the panel open and shut, the effect of logout on saved
 * credentials, and the exit confirmation on Back. Each test first resets the app with
 * Banc.preparer.
 */
package com.aldevex.application.android.checkmymetroparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.authentification.AuthentificationActivity;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.plan.PlanActivity;
import com.aldevex.application.android.checkmymetroparis.profil.MonProfilActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuLateralTest {

	/**
	 * Imports stations, registers a never-used login on the local server and stores its session
	 * key and id in AldeVexApp, as a real login would.
	 */
	private Context connecter() throws Exception {
		Context context = Banc.preparer();
		Banc.importerStations();
		Banc.connecter(Banc.inscrire(Banc.nouveauLogin()));
		return context;
	}

	/** Chaque entrée, dans l'ordre, ouvre son écran et ferme celui du menu. */
	private void verifierMenu(Class<? extends Activity> ecran, String[] libelles, Class<?>... attendus) {
		// Reopens the screen for each entry, because clicking an entry finishes the activity.
		for (int i = 0; i < attendus.length; i++) {
			Activity activity = Banc.ouvrir(ecran, null);
			ListView menu = (ListView) activity.findViewById(R.id.list_menu_acti);
			assertEquals(libelles.length, menu.getAdapter().getCount());
			// Builds the row through the adapter instead of reading the ListView's children, so
			// the check does not depend on layout.
			assertEquals(libelles[i], ((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
			// PlanActivity's handler reads only the position, so passing a null view is enough
			// there.
			menu.performItemClick(null, i, i);
			assertEquals(attendus[i].getName(), Banc.ecranLance(activity));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void chaqueEntreeDuMenuOuvreSonEcran() throws Exception {
		connecter();
		verifierMenu(CheckList.class, new String[] { "Mon profil", "Plan", "Logout" },
				MonProfilActivity.class, PlanActivity.class, LogoutActicity.class);
		verifierMenu(MonProfilActivity.class, new String[] { "Activité", "Plan", "Logout" },
				CheckList.class, PlanActivity.class, LogoutActicity.class);
		verifierMenu(PlanActivity.class, new String[] { "Activité", "Mon profil", "Logout" },
				CheckList.class, MonProfilActivity.class, LogoutActicity.class);
	}

	@Test
	public void leBoutonMenuOuvrePuisFermeLeMenu() throws Exception {
		connecter();
		CheckList liste = Banc.ouvrir(CheckList.class, null);
		// The LayoutParams object is read once. AnimationPanneau sets leftMargin on this same
		// object, so later asserts see the new value.
		FrameLayout.LayoutParams panneau = (FrameLayout.LayoutParams) liste.findViewById(R.id.slidingPanel).getLayoutParams();
		int largeurMenu = liste.findViewById(R.id.menuPanel).getLayoutParams().width;
		// Same truncation as in PlanActivity: a 1080 px screen gives 810.
		assertEquals((int) (liste.getResources().getDisplayMetrics().widthPixels * 0.75), largeurMenu);

		liste.findViewById(R.id.menuViewButton).performClick();
		// One second covers the 400 ms animation, so onAnimationEnd has set the final margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(largeurMenu, panneau.leftMargin);

		liste.findViewById(R.id.menuViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Collapsing leaves the margin at 0 after the slide back.
		assertEquals(0, panneau.leftMargin);
	}

	@Test
	public void logoutEffaceLaConnexionAutoEtRevientALAuthentification() throws Exception {
		Context context = connecter();
		SharedPreferences pref = context.getSharedPreferences("checksession", Context.MODE_PRIVATE);
		// Seeds saved credentials, with "42" under uid_fb, so the effect of logout can be seen.
		pref.edit().putString("login", "moi").putString("password", "secret").putString("uid_fb", "42").commit();

		LogoutActicity logout = Banc.ouvrir(LogoutActicity.class, null);

		// After LogoutActicity runs, both login and password are expected to read "42", the uid_fb
		// value written above.
		assertEquals("42", pref.getString("login", null));
		assertEquals("42", pref.getString("password", null));
		assertEquals(AuthentificationActivity.class.getName(), Banc.ecranLance(logout));
		assertTrue(logout.isFinishing());
	}

	@Test
	public void retourDemandeSiOnQuitte() throws Exception {
		connecter();
		CheckList liste = Banc.ouvrir(CheckList.class, null);

		// onBackPressed is called directly, and Banc.attendre lets the dialog fragment appear
		// before it is looked up.
		liste.onBackPressed();
		Banc.attendre();
		AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(liste.getString(R.string.message_quitter), shadowOf(dialogue).getMessage().toString());
		// Answering no must close the dialog and keep the screen open.
		dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Banc.attendre();
		assertFalse(dialogue.isShowing());
		assertFalse(liste.isFinishing());

		liste.onBackPressed();
		Banc.attendre();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Banc.attendre();
		// Answering yes makes DialogExit finish the activity it was given.
		assertTrue(liste.isFinishing());
	}
}
