/*
 * Shows a fixed list of six rows. Each row is a LinearLayout wrapping one ImageView with a
 * category image, cath_short1 to cath_short6 for positions 0 to 5. getItem and getItemId carry no
 * data, so an item click listener gets only the position to work with.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldevex.application.android.checkmymetroparis.R;

public class ListCathAdapter extends BaseAdapter{
	private Context context;
	
	public ListCathAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		// Must match the six image cases in getView; any larger count would give rows with an
		// empty ImageView.
		return 6;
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
		LinearLayout ll = new LinearLayout(context);
		ImageView image = new ImageView(context);
		
		if(position==0){
			image.setImageResource(R.drawable.cath_short1);
		}
		if(position==1){
			image.setImageResource(R.drawable.cath_short2);
		}
		if(position==2){
			image.setImageResource(R.drawable.cath_short3);
		}
		if(position==3){
			image.setImageResource(R.drawable.cath_short4);
		}
		if(position==4){
			image.setImageResource(R.drawable.cath_short5);
		}
		if(position==5){
			image.setImageResource(R.drawable.cath_short6);
		}
		ll.addView(image);
		
		return ll;
	}

}
