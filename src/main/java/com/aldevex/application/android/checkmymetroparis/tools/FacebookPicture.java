/*
 * Fetches Facebook profile pictures over HTTP on the calling thread. The constructor asks the
 * Graph API for a fixed id with redirect=false, reads the JSON reply and shows data.url in a
 * Toast; any failure is only logged. getPictureForFacebookId is static and decodes the picture
 * stream straight into a Drawable, returning null if the connection cannot be opened.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class FacebookPicture {
	Context mContext;
	public FacebookPicture(Context context) {
		mContext = context;
		// Autorise l'acces reseau sur le thread principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Without this, the blocking request below throws on the main thread.
		StrictMode.setThreadPolicy(policy);

		String urlFacebook = "http://graph.facebook.com/123456789/picture?type=large&redirect=false";
		HttpClient client = new DefaultHttpClient();
		// Timeout de connexion
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);

		HttpGet get = new HttpGet(urlFacebook);
		try {
			HttpResponse responseGet = client.execute(get);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			responseGet.getEntity().writeTo(out);
			out.close();
			String responseString = out.toString();
			Log.v(	"test", " response du serveur => " + responseString)	;
			if (responseGet != null) {
				// redirect=false makes the API answer with JSON whose data object holds the image
				// url.
				JSONObject jsonO = new JSONObject(responseString);
				Log.v( "test",  "JSON => " + jsonO.getJSONObject("data").toString());
			    JSONObject dataFacebook = jsonO.getJSONObject("data");
				messageErreur(dataFacebook.getString("url"));
			}

		} catch (Exception e) {
			// JSON, network and HTTP errors all end here and leave no Toast.
			Log.v( "test",  "BOOA =>" + e.getMessage());
		}
	}
	public static Drawable getPictureForFacebookId(String facebookId){
		InputStream inputStream;
		try {
            inputStream = new URL("https://graph.facebook.com/"+facebookId+"/picture").openStream();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // createFromStream returns null if the bytes cannot be decoded as an image.
        Drawable picture = Drawable.createFromStream(inputStream, "facebook-pictures");
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return picture;

	}
	private void messageErreur(String typeErreur) {
	
		Toast.makeText(mContext, typeErreur, Toast.LENGTH_LONG).show();

	}
}
