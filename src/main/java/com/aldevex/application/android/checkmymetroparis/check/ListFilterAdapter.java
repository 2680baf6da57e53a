/*
 * Builds one row per Filter in the list passed to the constructor, pairing a CheckBox with a
 * category image. Each toggle is written back into that same list object and then handed to the
 * hosting activity through setFilters.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Filter;

import java.util.ArrayList;

public class ListFilterAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Filter> listFilters = new ArrayList<Filter>();
	
	public ListFilterAdapter(Context c, ArrayList<Filter> listF) {
		mContext = c;
		this.listFilters= listF;
	}
	@Override
	public int getCount() {
		return listFilters.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LinearLayout ll = new LinearLayout(mContext);
				
		CheckBox cb = new CheckBox(mContext);
		ImageView image = new ImageView(mContext);
		// Only positions 0 to 5 get a drawable (cath_short1 to cath_short6); any later row keeps
		// an empty image view beside its checkbox.
		if(position == 0) image.setImageResource(R.drawable.cath_short1);
		if(position == 1) image.setImageResource(R.drawable.cath_short2);
		if(position == 2) image.setImageResource(R.drawable.cath_short3);
		if(position == 3) image.setImageResource(R.drawable.cath_short4);
		if(position == 4) image.setImageResource(R.drawable.cath_short5);
		if(position == 5) image.setImageResource(R.drawable.cath_short6);

		
		// The box is set from the stored flag before the listener is attached, so this initial
		// setChecked does not run the toggle below.
		cb.setChecked(listFilters.get(position).getEtat());
		
		cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Inverts the stored flag of the row's own Filter, since position is captured from
				// getView.
				listFilters.get(position).setEtat(!listFilters.get(position).getEtat());
				Log.v("test", "hello");
				Log.v("test", "check =>"+listFilters.get(position).getEtat().toString());
				
				// The constructor's context must be a FilterCathCheck activity, or this cast
				// throws ClassCastException on the first toggle.
				FilterCathCheck filterActivity = (FilterCathCheck) mContext;
				filterActivity.setFilters(listFilters);
			}
		});
		ll.addView(cb);
		LinearLayout imageCentr = new LinearLayout(mContext);
		imageCentr.addView(image);
		
		ll.addView(imageCentr);
		return ll;
	}
}
