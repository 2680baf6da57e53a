/*
 * Shows one Filter as a single image whose drawable getResource picks from the filter's category
 * id.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Filter;

public class ListFilterItemView extends LinearLayout {

	private Context mContext;
	private Filter filter;
	public ListFilterItemView(Context context, Filter filter) {
		super(context);
		
		ImageView image = new ImageView(context);
		image.setImageResource(getResource(filter.getCathCheck()));
		addView(image);
	}
	
	public int getResource(String idCath){
		// Uses equals on idCath, so it must be non-null; ids "1" to "6" map to cath_short1 to
		// cath_short6, and any other id yields 0.
		if(idCath.equals("1")) return R.drawable.cath_short1;
		else if(idCath.equals("2")) return R.drawable.cath_short2;
		else if(idCath.equals("3")) return R.drawable.cath_short3;
		else if(idCath.equals("4")) return R.drawable.cath_short4;
		else if(idCath.equals("5")) return R.drawable.cath_short5;
		else if(idCath.equals("6")) return R.drawable.cath_short6;
		else return 0;
	}

}
