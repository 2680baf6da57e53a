/*
 * Turns the side menu's entries into white text rows in list order, so row i is entry i. The
 * activity's click handler can therefore start the Intent of entry i for row i.
 */
package com.aldevex.application.android.checkmymetroparis.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.model.MenuActivity;

import java.util.ArrayList;

/**
 * Le menu latéral : une ligne par entrée, avec son libellé.
 */
public class ListMenuAdapter extends BaseAdapter {

	private ArrayList<MenuActivity> listMenu;
	private Context context;

	public ListMenuAdapter(ArrayList<MenuActivity> listMenu, Context context) {
		// Kept by reference, so the activity and this adapter share the same entry list.
		this.listMenu = listMenu;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return listMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a fresh TextView, and only the entry's title is shown; its icon is not
		// used.
		TextView titre = new TextView(context);
		titre.setText(listMenu.get(position).getTitre());
		titre.setTextColor(Color.WHITE);
		titre.setTextSize(18);
		titre.setPadding(20, 30, 20, 30);
		return titre;
	}
}
