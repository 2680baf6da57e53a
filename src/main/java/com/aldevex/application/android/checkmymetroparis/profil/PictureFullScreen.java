/*
 * Shows the picture of the user selected on the profile screen in a zoomable view. onCreate reads
 * that user from the application and starts loading through GestionPhotoCache, which delivers the
 * bitmap to newPicture.
 */
package com.aldevex.application.android.checkmymetroparis.profil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.User;
import com.aldevex.application.android.checkmymetroparis.tools.GestionPhotoCache;
import com.aldevex.application.android.checkmymetroparis.tools.TouchImageView;

public class PictureFullScreen extends Activity{

	private TouchImageView img;
	Bitmap snoop;
	private LinearLayout ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_full_screen);
		// The zoomable view is built in code and added to the llphoto container only when a
		// picture arrives, so the container stays empty until then.
		img = new TouchImageView(this);
		ll=(LinearLayout)findViewById(R.id.llphoto);
		AldeVexApp cmmApp = (AldeVexApp)getApplication();
		
		User user = cmmApp.getUserSelect();
		// loads the picture, delivered back through newPicture()
		new GestionPhotoCache(this, user);
		
}
	

	//retour des images cache
	public void newPicture(Bitmap newPicture){
		// A null or zero-width bitmap is ignored. A usable one is shown with up to 4x zoom.
		if (newPicture!=null && newPicture.getWidth()>0){
			img.setImageBitmap(newPicture);
			img.setMaxZoom(4f);
			ll.addView(img);
			ll.refreshDrawableState();
		}
		
	}
			
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_picture_full_screen, menu);
		return true;
	}
	  
}
