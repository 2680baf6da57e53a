package com.aldevex.application.android.checkmymetroparis.check;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Filter;

import java.util.ArrayList;

public class FilterCathCheck extends Activity {

	private ArrayList<Filter> filters = new ArrayList<Filter>();
	
	//list adaper
	ListFilterAdapter listAdapter;
	
	//list view 
	ListView listFilter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_cath_check);
		
		//preparer la liste filtre	
		listFilter = (ListView) findViewById(R.id.listtypecheck);
		AldeVexApp cmmApp = (AldeVexApp)getApplication();
		if(cmmApp.getListFilter().size()>0){
			// This is the app's own list object, so any change to these filters is seen by
			// CheckList without calling setFilters.
			filters = cmmApp.getListFilter();
		}else{
			// creation de l'objet liste filter
			filters = construireArrayFilter();	
		}
		
		
		listAdapter = new ListFilterAdapter(this,filters);
		listFilter.setAdapter(listAdapter);
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_filter_cath_check, menu);
		return true;
	}
	/**
	 * methode pour construire une liste par defaut de
	 * 6 objet filtre avec que de false 
	 */
	private ArrayList<Filter> construireArrayFilter(){
		ArrayList<Filter> listFilters = new ArrayList<Filter>();
		
		// The defaults are categories "1" to "6", all false. They are stored in the app only when
		// setFilters is called.
		for(int i=1; i<7; i++){
			Filter f = new Filter();
			f.setCathCheck(Integer.toString(i));
			f.setEtat(false);
			listFilters.add(f);
		}
		
		
		return listFilters;
	}

	public ArrayList<Filter> getFilters() {
		return filters;
	}

	/**
	 * Also replaces the app-wide filter list that CheckList reads.
	 */
	public void setFilters(ArrayList<Filter> filters) {
		this.filters = filters;
		AldeVexApp cmmApp = (AldeVexApp)getApplication();
		cmmApp.setListFilter(filters);
	}
}
