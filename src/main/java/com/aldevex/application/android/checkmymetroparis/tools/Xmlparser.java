package com.aldevex.application.android.checkmymetroparis.tools;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Utility class for creating sqlite map parsing
 */
public class Xmlparser {
	/**
	 * Each text node is stored under the first attribute value of the latest tag that has
	 * attributes; whitespace between tags is not a value. Closing </table> inserts the row and
	 * clears it. On error it stops, keeping rows already inserted.
	 */
	public int insert2db(XmlPullParser xmlpp, SQLiteDatabase db, String Table) {
		int compteur = 0;
		try {
			int evt = xmlpp.getEventType();
			ContentValues cv = new ContentValues();
			String attribut = "";
			while (evt != XmlPullParser.END_DOCUMENT) {
				if (evt == XmlPullParser.TEXT) {
					String valeur = xmlpp.getText();
					// Advances here because continue skips the next() at the loop end.
					evt = xmlpp.next();
					if (!valeur.trim().isEmpty()) {
						cv.put(attribut, valeur);
					}

					Log.v("test",
							"XML " + attribut
									+ " => "
									+ valeur);
					continue;
				} else {
					if (xmlpp.getAttributeCount() > 0) {
						attribut = xmlpp.getAttributeValue(0);
					}
					if (evt == XmlPullParser.END_TAG) {
						if (xmlpp.getName().equals("table")) {
							Log.v("test", " HALLO ");
							db.insert(Table, null, cv);
							cv.clear();
							compteur++;
						}
					}
				}
				evt = xmlpp.next();
			}
		} catch (Exception e) {
			Log.e("xml", e.getMessage());
			e.printStackTrace();
		}
		return compteur;
	}
}
