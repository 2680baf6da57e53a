/*
 * Shows the stations found by a search as plain black text rows, one per station. The owner passes
 * each new result list through setListStations, and the ListView reads it through getCount,
 * getItem and getView.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.model.Station;

import java.util.ArrayList;

/**
 * La liste des stations de la recherche de MakeACheck : une ligne par station, avec son nom.
 */
public class StationListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so the list shows no rows until a result is set.
	 */
	private ArrayList<Station> listStations = new ArrayList<Station>();

	public StationListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return listStations.size();
	}

	@Override
	public Object getItem(int position) {
		return listStations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every row drawn gets a new TextView.
		TextView nom = new TextView(context);
		nom.setText(listStations.get(position).getName());
		nom.setTextColor(Color.BLACK);
		nom.setTextSize(17);
		nom.setPadding(10, 20, 10, 20);
		return nom;
	}

	/**
	 * Only swaps the reference. The ListView redraws only after notifyDataSetChanged, which this
	 * setter does not call.
	 */
	public void setListStations(ArrayList<Station> listStations) {
		this.listStations = listStations;
	}
}
