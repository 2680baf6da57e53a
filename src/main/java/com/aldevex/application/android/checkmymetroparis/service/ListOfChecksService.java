/*
 * Service stub with only a result key constant; binding to it throws
 * UnsupportedOperationException.
 */
package com.aldevex.application.android.checkmymetroparis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ListOfChecksService extends Service {
   public static final String RESULTPATH = "message";

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

}
