/*
 * Robolectric unit tests of helper classes. They cover how `DateInGoodFormat` renders today,
 * yesterday and older dates; station search and photo rows in `DBAdapter` after an `Xmlparser`
 * import; badge-id-to-drawable mapping in `ListBadgesAdapter`; the category logo fallback in
 * `GestionLogoCathe`; and when `ShakeDetector` fires. Sensor events are built with Robolectric's
 * `SensorEventBuilder`.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Xml;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.model.Station;
import com.aldevex.application.android.checkmymetroparis.profil.ListBadgesAdapter;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class OutilsTest {

	@Test
	public void dateDuJourDHierOuPlusAncienne() throws Exception {
		DateInGoodFormat format = new DateInGoodFormat();
		Calendar cal = Calendar.getInstance();
		// Today at 00:30 is expected as "24:30": the hour runs 1–24, so the midnight hour shows as
		// 24, not 00.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 30);
		format.setDate(cal.getTime());
		assertEquals("24:30", format.dateBonFormat());

		cal.add(Calendar.DATE, -1);
		format.setDate(cal.getTime());
		assertEquals("Hier \u00e0 24:30", format.dateBonFormat());

		cal.add(Calendar.DATE, -1);
		format.setDate(cal.getTime());
		// Two days back, only day and month are shown. The expected text uses the same `dd/MM`
		// pattern, so the test holds on any date.
		assertEquals(new SimpleDateFormat("dd/MM").format(cal.getTime()), format.dateBonFormat());
	}

	@Test
	public void rechercheDeStationsEtLignesPhoto() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DHelper(context).getWritableDatabase();
		// `insert2db` returns the number of rows it inserted, which must equal what
		// `getAllStation` reads back.
		int nb = new Xmlparser().insert2db(context.getResources().getXml(R.xml.stationsparis), db, "STATION");
		db.close();
		DBAdapter adapter = new DBAdapter(context);

		assertEquals(nb, adapter.getAllStation().size());
		// The search matches a substring in the middle of a name, apostrophe included. Exactly one
		// station contains "teau d'E".
		ArrayList<Station> trouvees = adapter.getAllStationWithString("teau d'E");
		assertEquals(1, trouvees.size());
		assertEquals("Château d'Eau", trouvees.get(0).getName());
		assertEquals("Château d'Eau", adapter.getStation(trouvees.get(0).getId()).getName());
		assertTrue(adapter.getAllStationWithString("zzz").isEmpty());

		adapter.insertPhoto("7", "7.png");
		Cursor photo = adapter.getPicture("7");
		assertEquals(1, photo.getCount());
		// `getString` is called without `moveToFirst`, so `getPicture` must return its cursor
		// already on the first row.
		assertEquals("7.png", photo.getString(photo.getColumnIndex("path")));
		assertEquals(0, adapter.getPicture("8").getCount());

		// un fichier indenté : les blancs entre les balises ne sont pas des valeurs
		XmlPullParser indente = Xml.newPullParser();
		indente.setInput(new StringReader("<stations>\n  <table>\n    <col name=\"id\">400</col>\n"
				+ "    <col name=\"name\">Porte Maillot</col>\n    <col name=\"x\">48.87</col>\n"
				+ "    <col name=\"y\">2.28</col>\n    <col name=\"actif\">1</col>\n  </table>\n</stations>\n"));
		db = new DHelper(context).getWritableDatabase();
		// Whitespace text between tags in indented XML must be skipped. The one table element
		// yields one row, with its name stored intact.
		assertEquals(1, new Xmlparser().insert2db(indente, db, "STATION"));
		db.close();
		assertEquals("Porte Maillot", adapter.getStation("400").getName());
	}

	@Test
	public void imageDesBadges() {
		ListBadgesAdapter badges = new ListBadgesAdapter(RuntimeEnvironment.getApplication());
		assertEquals(Integer.valueOf(R.drawable.badge6), badges.getResource("6"));
		assertEquals(Integer.valueOf(R.drawable.badge47), badges.getResource("47"));
		// Ids with no badge drawable give null. A zero-padded "07" also gives null.
		assertNull(badges.getResource("19"));
		assertNull(badges.getResource("07"));
	}

	@Test
	public void logoDeCategorieEtRepliSurLaPremiere() {
		Context context = RuntimeEnvironment.getApplication();
		Check check = new Check();
		check.setId_cath("4");
		// Logos are compared by one pixel at (2, 2) of the decoded drawable against the returned
		// bitmap.
		int attendu = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath4).getPixel(2, 2);
		assertEquals(attendu, new GestionLogoCathe(check, context).getImageViewLogoCath().getPixel(2, 2));

		// Category 9 has no logo, so the first category's logo (`cath1`) is expected instead.
		check.setId_cath("9");
		Bitmap logo = new GestionLogoCathe(check, context).getImageViewLogoCath();
		assertEquals(BitmapFactory.decodeResource(context.getResources(), R.drawable.cath1).getPixel(2, 2), logo.getPixel(2, 2));
	}

	private static SensorEvent lecture(float... valeurs) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(valeurs).build();
	}

	/** Une forte accélération sur l'axe i % 3. */
	private static SensorEvent secousse(int i) {
		// Loop indexes 0, 1 and 2 put 20 on x, y and z in turn, so three consecutive calls shake
		// along all three axes.
		float[] valeurs = new float[3];
		valeurs[i % 3] = 20;
		return lecture(valeurs);
	}

	@Test
	public void troisSecoussesRapidesSeulement() throws Exception {
		// The counter is a one-element array so the lambda can increment it.
		int[] secousses = { 0 };
		ShakeDetector detecteur = new ShakeDetector(() -> secousses[0]++);

		// posé à plat : seule la pesanteur, aucune secousse
		for (int i = 0; i < 3; i++) {
			// 9.8 on z alone is gravity and must never count as a shake.
			detecteur.onSensorChanged(lecture(0, 0, 9.8f));
		}
		assertEquals(0, secousses[0]);

		for (int i = 0; i < 3; i++) {
			detecteur.onSensorChanged(secousse(i));
		}
		// Three quick shakes fire the listener exactly once, not once per reading.
		assertEquals(1, secousses[0]);

		// trop lentes : plus de 500 ms entre la première et la troisième
		for (int i = 0; i < 3; i++) {
			detecteur.onSensorChanged(secousse(i));
			// The sleep follows every reading, so the third comes at least 2 × 300 = 600 ms after
			// the first.
			Thread.sleep(300);
		}
		assertEquals(1, secousses[0]);
	}
}
