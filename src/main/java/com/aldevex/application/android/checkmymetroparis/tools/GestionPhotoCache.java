/*
 * Finds a user's profile picture, hands it to the owning context and keeps a copy on external
 * storage. The constructor does all the work: it looks up a saved path in the local database and
 * loads that file, or else downloads the picture. Downloads try the server by user id, then by
 * login, then the Facebook picture for the user's uid_fb; each download is saved as <id>.png in
 * the cache folder and recorded in the database. Each loaded bitmap reaches the context through a
 * reflective call to its newPicture(Bitmap) method. A bound-service path sends a profile request
 * through a Messenger, and a successful reply fills in user fields and runs the Facebook download.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.User;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class GestionPhotoCache extends Observable {
	
	private Context theContext;
	
	private Bitmap imageBitmap;
	
	private User user;
	
	/**
	 * Local database helper: the constructor reads the saved path from it, and addPicture records
	 * each new download.
	 */
	DBAdapter db;
	Cursor cursor;
	
	/**
	 * Set only while the service is connected; lancerServiceGetUser sends through it, so that call
	 * must come after onServiceConnected.
	 */
	Messenger messenger = null;
	
	/**
	 * Runs the lookup and any downloads synchronously, so it returns only after the network
	 * attempts finish; the download helpers catch their own exceptions, so one failed source still
	 * lets the next be tried.
	 */
	public GestionPhotoCache(Context context,User theUser){
		theContext = context;
		user = theUser;
		db = new DBAdapter(theContext);
		
		Log.v("test","1 =>OK");
		try{
			cursor = db.getPicture(Integer.toString(user.getId()));
			// A row means a picture was saved earlier; only the first row's path column is used,
			// and it is resolved inside the cache folder.
			if(cursor.getCount() > 0){
				Log.v("test","photo in cache");
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex("path"));
				imageBitmap = getFromCache(path);
				envoyerBitmap(imageBitmap);
			}else{
				Log.v("test","photo pas en cache");
				// Each fallback runs only if the previous one returned false; both server variants
				// write the same id-named file, so addPicture reads it the same way.
				if(downloadPicWithId()){
					Log.v("test","photo dl pic with id");
					addPicture();
				}else if(downloadPicWithLogin()){
					addPicture();
				}else if((user.getUid_fb() != null) && (user.getUid_fb().length() > 1)){
					casFB();
				}
				Log.v("test","pas de pic => ");
			}
			cursor.close();
		}catch(Exception e){
			Log.v("test","Erreur ?? " + e.getMessage());
		}	
	}
	public User getUser(){
		return user;
	}
	public void setIdUser(User user) {
		this.user = user;
	}
	/**
	 * The request carries servicename (the getProfil resource text), the user id and the
	 * application's session key; the Handler below matches replies by that same servicename.
	 */
	private void lancerServiceGetUser(){
		Message msg = Message.obtain();
		try {                       
	        Bundle bundle = new Bundle();
	        bundle.putString("servicename", theContext.getResources().getText(R.string.getProfil).toString());
	        bundle.putString("idUser", Integer.toString(user.getId()));
	        bundle.putString("sessionKey", ((AldeVexApp)theContext.getApplicationContext()).getSessionKey());
	        msg.setData(bundle);
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Recording the id-to-<id>.png mapping makes the next construction for this user take the
	 * cache branch; the saved file is then decoded and delivered, and any failure is dropped
	 * silently.
	 */
	private void addPicture(){
		try{
			db.insertPhoto(Integer.toString(user.getId()), Integer.toString(user.getId())+".png");
			imageBitmap = MediaStore.Images.Media.getBitmap(theContext.getContentResolver(), Uri.fromFile(getFile()));
			envoyerBitmap(imageBitmap);
		} catch(Exception e){}
	}
	private void casFB(){
		Log.v("test","photo dl via FB");
		// redirect=false makes the endpoint answer with JSON whose data.url holds the image
		// address, instead of redirecting to the image itself.
		String urlFacebook = "http://graph.facebook.com/"+user.getUid_fb()+"/picture?type=large&redirect=false";
		
		HttpClient client = new DefaultHttpClient();
		// Only connection setup is limited to 10 seconds; reading the response has no timeout set
		// here.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpGet get = new HttpGet(urlFacebook);
		try{
			HttpResponse response = client.execute(get);			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			String responseString = out.toString();
			if (response != null) {
				JSONObject jsonO = new JSONObject(responseString);
				Log.v("test", "reponse serveur facebook not empty");
				if(downloadPicWithFacebook(jsonO.getJSONObject("data").getString("url"))){
					Log.v("test", "OH OUI");
					addPicture();
				}else{
					Log.v("test", "merddd");
				}
			}else{
				Log.v("test", "pas de rep de facebook");
			}
		} catch(Exception e){
			Log.v("test", "BOOA =>"+e.getMessage());
		}
	}
	/**
	 * getDeclaredMethod finds only methods declared on the context's own runtime class, not
	 * inherited ones, and invoking a non-public one fails; in those cases the picture is not
	 * delivered and nothing is reported.
	 */
	private void envoyerBitmap(Bitmap image) {
		try {
			Method m = theContext.getClass().getDeclaredMethod("newPicture", Bitmap.class);
			m.invoke(theContext, image);
		}catch(Exception e){}
	}
	/**
	 * path is the file name stored in the database, for example 42.png for user 42; the method
	 * returns null if decoding fails.
	 */
	private Bitmap getFromCache(String path){
		File file=new File(getRacineAllPict(theContext), path );
		Bitmap image = null;
		try {
			image = MediaStore.Images.Media.getBitmap(theContext.getContentResolver(), Uri.fromFile(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
	/*************************** Dossier && fichier du client ***************************************/
	public static File getRacineAllPict(Context theContext) {
		 // The folder is <external storage>/<package name>/cache; the parent is made first because
		 // mkdir creates only one level, and neither mkdir result is checked.
		 File path=new File(Environment.getExternalStorageDirectory(), theContext.getPackageName()+"/cache");
			if(!path.exists()){
				File debutpath=new File(Environment.getExternalStorageDirectory(),theContext.getPackageName() );
				if(!debutpath.exists())
					debutpath.mkdir();
				path.mkdir();
			}
		return path;
	}
	private File getFile(){
		// Every download and cache read for this user uses this one name, so a new download
		// overwrites the old file.
		File file=new File(getRacineAllPict(theContext), Integer.toString(user.getId())+".png" );
		return file;
	}
	/*************************** TELECHARGEMENT **********************************************/
	private Boolean downloadPicWithFacebook(String urltof){
		Boolean picFound = false;
		try{
			URL url = new URL(urltof);
			File file = getFile();

			URLConnection ucon = url.openConnection();
	        InputStream is = ucon.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	       
	        // 50 is only the starting capacity; the buffer grows as bytes are appended one at a
	        // time.
	        ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	             baf.append((byte) current);
	        }
	        bis.close();

	        try (FileOutputStream fos = new FileOutputStream(file)) {
	            fos.write(baf.toByteArray());
	        }
            picFound = true;
		}catch(Exception e){
			e.printStackTrace();
			Log.v("test", "Erreur dowload Pic Facebook");
		}
		return picFound;
	}
	private Boolean downloadPicWithId(){
		Boolean picFound = false;
		try{
			// The URL is the urlgetpic resource followed by the id, so user 42 gives
			// <urlgetpic>42.png.
			URL url = new URL(theContext.getResources().getString(R.string.urlgetpic).toString()+Integer.toString(user.getId())+".png");
			Log.v("test",url.toString());
			File file = getFile();

			URLConnection ucon = url.openConnection();
	        InputStream is = ucon.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	       
	        ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	             baf.append((byte) current);
	        }
	        bis.close();

	        try (FileOutputStream fos = new FileOutputStream(file)) {
	            fos.write(baf.toByteArray());
	        }
            picFound = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return picFound;
	}
	private Boolean downloadPicWithLogin(){
		Boolean picFound = false;
		try{
			// The server lookup uses the login, but the file is still saved under the id name, so
			// the cache lookup by id finds it.
			URL url = new URL(theContext.getResources().getString(R.string.urlgetpic).toString()+user.getLogin()+".png");
			Log.v("test",url.toString());
			File file = getFile();

			URLConnection ucon = url.openConnection();
	        InputStream is = ucon.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	       
	        ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	             baf.append((byte) current);
	        }
	        bis.close();

	        try (FileOutputStream fos = new FileOutputStream(file)) {
	            fos.write(baf.toByteArray());
	        }
            
            picFound = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return picFound;
	}
	/***************************** HANDLER/CONN ****************************************************/
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();

			Log.v("test","dans la handler GESTION PHOTO");
			String text = b.getString("message");
			String serviceCall = b.getString("servicename");
			try{
				// Only replies whose servicename matches the getProfil resource are processed; a
				// missing servicename throws and lands in the catch.
				if(serviceCall.equals(theContext.getResources().getText(R.string.getProfil).toString())){
					Log.v("test"," text => "+text.toString());
					
					JSONObject json = new JSONObject(text.toString());
					Log.v("test","Json "+json.toString());
					if(json.get("status")!=null){
						if(json.get("status").toString().equals("1")){
							// On status "1" the profile is the first element of result.user; email
							// and creation_date are copied onto the shared user before casFB reads
							// uid_fb.
							JSONObject jsonUser = json.getJSONObject("result").getJSONArray("user").getJSONObject(0);
							Log.v("test","Json "+jsonUser.toString());
		
							user.setEmail(jsonUser.get("email").toString());
							user.setCreation_date(jsonUser.get("creation_date").toString());
							if(jsonUser.getString("uid_fb")!=null){
								user.setUid_fb(jsonUser.getString("uid_fb"));
								casFB();
							}
						}
					}else{
						theContext.unbindService(conn);
						Log.v("test","Ta rien a faire ici");
					}
		    	}
			}catch(Exception e){
				Log.v("test","Erreur in handler => "+e.getMessage());
				// Any parse failure or missing key ends the exchange by unbinding the connection.
				theContext.unbindService(conn);
			}
		};
	};
	
	private ServiceConnection conn = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The request goes out as soon as the binder arrives, because lancerServiceGetUser
			// needs messenger to be set.
			messenger = new Messenger(binder);
			lancerServiceGetUser();
		}

		public void onServiceDisconnected(ComponentName className) {
			messenger = null;
		}
	};
}
