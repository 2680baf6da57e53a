/*
 * Decides at launch whether the bundled data still has to be imported. If the "update" flag in the
 * "checkdatabase" preferences is missing, a background thread parses the station and category XML
 * resources into SQLite through Xmlparser and DHelper. It then opens the authentication screen.
 * Otherwise it opens that screen at once. The flag becomes "ok" only when the category import
 * reports a positive count.
 */
package com.aldevex.application.android.checkmymetroparis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ProgressBar;

import com.aldevex.application.android.checkmymetroparis.authentification.AuthentificationActivity;
import com.aldevex.application.android.checkmymetroparis.tools.DBAdapter;
import com.aldevex.application.android.checkmymetroparis.tools.DHelper;
import com.aldevex.application.android.checkmymetroparis.tools.Xmlparser;
import com.smartadserver.android.library.ui.SASAdView;

public class MainActivity extends Activity {


    private  DBAdapter db;

    // Debug
    private final static String TAG = "test";

    private ProgressBar                 progress;
    private Context                     mContext;
    private Cursor                      userCursor;

    private SASAdView.AdResponseHandler bannerResponseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);


        progress = (ProgressBar)findViewById(R.id.progressbar);
        progress.animate();


        mContext =  this;


        // A fresh install has no "update" key, so the default "NO" takes the import branch; the
        // "ok" written by prefupdate skips it.
        final SharedPreferences pref = getSharedPreferences("checkdatabase", Context.MODE_PRIVATE);
        String update = pref.getString("update", "NO");


        if (update.equals("NO")) {




            db = new DBAdapter(getApplicationContext());




            // lance le chargement de la bd
            Thread  thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Xmlparser   xmlparser = new Xmlparser();
                    DHelper     helper = new DHelper(getApplicationContext());
                    // Both inserts share this one writable connection, which is closed before
                    // moving on.
                    SQLiteDatabase db = helper.getWritableDatabase();


                    // The station count is only logged when positive; it has no effect on the
                    // flag.
                    Integer res = xmlparser.insert2db(getResources().getXml(R.xml.stationsparis), db, "STATION");
                    if (res > 0)
                        Log.v(TAG, " all in the bd => " + Integer.toString(res) );

                    // Only this result sets the flag. If it is zero or less, "update" stays "NO"
                    // and the next launch runs the import again.
                    res = xmlparser.insert2db(getResources().getXml(R.xml.categorycheck), db, "CATEGORY");
                    if (res > 0) {
                        Log.v(TAG, " all in the bd cath => " + Integer.toString(res) );
                        // prefupdate commits synchronously, so the flag is stored before the
                        // authentication screen starts.
                        prefupdate("update", "ok");
                    }
                    db.close();





                                    // This is reached whatever the insert results were; navigation
                                    // and finish happen from the background thread once the
                                    // database is closed.
                                    Intent intent = new Intent(mContext, AuthentificationActivity.class);
                    startActivity(intent);
                    finish();


                }
            });

            // Start lengthy operation in a background thread






            thread.start();
        }
        else {


            // The data was imported on an earlier launch, so the thread is skipped.
            Intent intent = new Intent(mContext, AuthentificationActivity.class);
            startActivity(intent);
            finish();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    private void majBd() {

    }


    /**
     * Writes to the same "checkdatabase" file that onCreate reads; the boolean returned by commit
     * is ignored.
     */
    private void prefupdate(String clef, String value) {
        SharedPreferences pref = getSharedPreferences("checkdatabase", Context.MODE_PRIVATE);
        pref.edit().putString(clef, value).commit();
    }


}
