/*
 * Supplies the rows of the check list: it shows the Check list given through setListCheck and
 * builds a new CheckCellView for each row. When the last row is drawn, it asks the owning
 * CheckList for more rows. setListCheck stores the caller's list reference itself, so callers
 * follow it with refresh to redraw.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldevex.application.android.checkmymetroparis.model.Check;

import java.util.ArrayList;

public class CheckListAdapter extends BaseAdapter {

	// la liste à afficher 
	private ArrayList<Check> listCheck;
	private Context context;
	
	public CheckListAdapter(Context context) {
		super();
		this.listCheck = new ArrayList<Check>();
		this.context = context;
	}

	@Override
	public int getCount() {
		return listCheck.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//retourner le view de la list à ajouter
		
		Log.v("test", "position => "+Integer.toString(position));
		
		// dernier element affiché : charger la suite de la liste
		if(position==(listCheck.size()-1)){
			// The context given to the constructor must be a CheckList, or this cast throws.
			// Setting reloadDebutList to false makes the next request a load-more one rather than
			// a reload from the top.
			CheckList checklist =(CheckList) this.context;
			checklist.reloadDebutList=false;
			checklist.lancerServiceRechercheChecks();
		}
		
		
		CheckCellView ccv = new CheckCellView(context,listCheck.get(position));
		return ccv;
	}
	public void refresh(){
		this.notifyDataSetChanged();
	}
	
	
	public ArrayList<Check> getListCheck() {
		return listCheck;
	}
	public void setListCheck(ArrayList<Check> listCheck) {
		this.listCheck = listCheck;
	}

}
