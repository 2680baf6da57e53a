/*
 * Lets the user pick a check category and returns the choice to the calling activity as a result,
 * then closes. The rows come from ListCathAdapter.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevex.application.android.checkmymetroparis.R;

/**
 * Choix de la catégorie d'un check : la ligne i renvoie "SelectedCath" = i+1 à MakeACheck.
 */
public class ListCathCheck extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_cath_check);

		ListView listCath = (ListView) findViewById(R.id.listcath);
		listCath.setAdapter(new ListCathAdapter(this));
		listCath.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Positions start at 0, but the returned category starts at 1 and is sent as a
				// string. Tapping the first row returns "1" and the third returns "3".
				data.putExtra("SelectedCath", Integer.toString(position + 1));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
