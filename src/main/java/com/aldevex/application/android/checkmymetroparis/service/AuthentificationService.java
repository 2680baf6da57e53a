/*
 * Bound service that turns each incoming Message into a server request and returns the server's
 * answer to the client. onBind stores the client's reply Messenger and hands out inMessenger,
 * whose handler runs on filRequetes, so requests are processed one at a time off the main thread.
 * handleMessage fills map and serviceSelect from the Bundle, then requestServeur reads them; that
 * order matters because both are shared fields. The reply carries the result in arg1, the server
 * output under RESULTPATH and the chosen service under SERVICENAME.
 */
package com.aldevex.application.android.checkmymetroparis.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.webservice.RequestWithServer;

import java.util.HashMap;

/**
 * Bound service. Each incoming Message is forwarded to the server from the service's own thread,
 * one at a time, and the reply goes back through the Messenger that was supplied at bind time.
 */
public class AuthentificationService extends Service {
	

	
	/**
	 * Sent unchanged as arg1 of every reply.
	 */
	private int result = Activity.RESULT_CANCELED;
	private Messenger outMessenger;
	private HashMap<String, String> map = new HashMap<String, String>();
	/** Fil des requetes serveur, pour ne pas bloquer le fil principal */
	private final HandlerThread filRequetes = new HandlerThread("requetes serveur");
	final Messenger inMessenger;
	public static final String RESULTPATH = "message";
	public static final String SERVICENAME = "servicename";

	
	/**
	 * Static, so the last service name received is shared by every instance of this class.
	 */
	public static String serviceSelect;
	public AuthentificationService() {
	    /* Autorise l'acces reseau sur le thread principal */
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// The policy applies to the thread running the constructor, normally the main thread.
		StrictMode.setThreadPolicy(policy);
		// The thread must be started before getLooper, which waits until the looper exists.
		filRequetes.start();
		inMessenger = new Messenger(new IncomingHandler(filRequetes.getLooper()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// quitSafely lets messages already queued finish before the thread stops.
		filRequetes.quitSafely();
	}

	public String requestServeur(){
		RequestWithServer rws = new RequestWithServer();
		rws.setUrlConnexion(this.getResources().getText( R.string.url).toString());
		rws.setService(serviceSelect);
		rws.setSendData(map);
		return rws.lancerRecherche();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The client passes its own Messenger under "MESSENGER"; replies go there.
			outMessenger = (Messenger) extras.get("MESSENGER");

		}
		return this.inMessenger.getBinder();
	}

	class IncomingHandler extends Handler {

		IncomingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle dataFromMessenger = msg.getData();
			// A fresh map per message keeps keys from an earlier request out of this one.
			map = new HashMap<String, String>();
			for (String key : dataFromMessenger.keySet()) {
				// The SERVICENAME entry picks the service and is not sent as request data.
				if(!key.equals(SERVICENAME)){
					map.put(key, dataFromMessenger.get(key).toString());
				}else
					serviceSelect = dataFromMessenger.get(key).toString();
			}
			String outputPath = requestServeur();
		
			Message backMsg = Message.obtain();
			backMsg.arg1 = result;
			Bundle bundle = new Bundle();
			bundle.putString(RESULTPATH, outputPath.toString());
			
			bundle.putString(SERVICENAME, serviceSelect);
			backMsg.setData(bundle);
			try {
				outMessenger.send(backMsg);
			} catch (RemoteException e1) {
				Log.w(getClass().getName(), "Exception sending message", e1);
			}

		}
	}
}
