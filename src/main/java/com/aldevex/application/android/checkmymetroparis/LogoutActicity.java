/*
 * Logs the user out by overwriting the stored login, password and uid_fb values in the
 * "checksession" preferences. It then opens the authentication screen and closes itself.
 */
package com.aldevex.application.android.checkmymetroparis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;

import com.aldevex.application.android.checkmymetroparis.authentification.AuthentificationActivity;

public class LogoutActicity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logout_acticity);

        SharedPreferences pref = getSharedPreferences("checksession", Context.MODE_PRIVATE);

        // Each key gets the fixed value "42" instead of being removed, and each edit commits on
        // its own, synchronously.
        pref.edit().putString("login", "42").commit();
        pref.edit().putString("password", "42").commit();
        pref.edit().putString("uid_fb", "42").commit();


        Intent intent = new Intent(this, AuthentificationActivity.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so Back from the authentication screen
        // does not return here.
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_logout_acticity, menu);
        return true;
    }
}
