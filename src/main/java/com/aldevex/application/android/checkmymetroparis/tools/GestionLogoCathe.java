/*
 * Picks the category logo bitmap for a Check from its category id, decoding it from app resources
 * on each call.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Check;

public class GestionLogoCathe {
	
	Context context;
	Check check;

	public GestionLogoCathe(Check c, Context con) {
		check = c;
		context= con;
	}
	/**
	 * Ids "1" to "6" map to cath1 to cath6; any other id falls back to cath1, e.g. "7" gives
	 * cath1. The id must not be null.
	 */
	public Bitmap getImageViewLogoCath(){
		Bitmap img;
		if(check.getId_cath().equals("1")){
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath1);
		}
		else if(check.getId_cath().equals("2")){
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath2);
		}
		else if(check.getId_cath().equals("3")){
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath3);
		}
		else if(check.getId_cath().equals("4")){
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath4);
		}
		else if(check.getId_cath().equals("5")){
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath5);
		}
		else if(check.getId_cath().equals("6")){
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath6);
		}
		else
			img = BitmapFactory.decodeResource(context.getResources(), R.drawable.cath1);
		return img;
		
	}

}
