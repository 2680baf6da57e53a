/*
 * Checks MainActivity's first launch in the test. It must fill STATION and CATEGORY, store "ok"
 * under "update" in the checkdatabase preferences, start AuthentificationActivity and finish. A
 * second launch must go straight to authentication.
 */
package com.aldevex.application.android.checkmymetroparis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldevex.application.android.checkmymetroparis.authentification.AuthentificationActivity;
import com.aldevex.application.android.checkmymetroparis.tools.DHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static int compter(SQLiteDatabase db, String table) {
		// The table name is concatenated into the SQL; the only values passed are the literals
		// below.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void premierLancementImporteLesDonneesPuisOuvreLAuthentification() throws Exception {
		Context context = Banc.preparer();
		MainActivity main = Banc.ouvrir(MainActivity.class, null);
		// Waits up to 200 × 50 ms, that is 10 s, for MainActivity to finish before asserting.
		for (int i = 0; i < 200 && !main.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(main.isFinishing());
		String ecran = Banc.ecranLance(main);
		System.out.println("Ecran atteint depuis MainActivity : " + ecran);
		assertEquals(AuthentificationActivity.class.getName(), ecran);
		// "NO" is only the default for a missing key, so this passes only if "ok" was written.
		assertEquals("ok", context.getSharedPreferences("checkdatabase", Context.MODE_PRIVATE).getString("update", "NO"));
		SQLiteDatabase db = new DHelper(context).getReadableDatabase();
		assertTrue(compter(db, "STATION") > 300);
		assertEquals(6, compter(db, "CATEGORY"));
		db.close();

		// lancement suivant : l'import est fait, on va tout de suite à l'authentification
		MainActivity suivant = Banc.ouvrir(MainActivity.class, null);
		// No waiting here: the second launch is expected to have finished already after
		// Banc.ouvrir.
		assertTrue(suivant.isFinishing());
		assertEquals(AuthentificationActivity.class.getName(), Banc.ecranLance(suivant));
	}
}
