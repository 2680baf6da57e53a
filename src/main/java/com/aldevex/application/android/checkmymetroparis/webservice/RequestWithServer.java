/*
 * Posts a request to a server and returns the raw response text. Callers set urlConnexion, then
 * call one of the requestWithServer methods to choose the service path and the data map, and only
 * then call lancerRecherche. That method joins the two strings into the URL, packs the map into
 * one JSON object sent as a form field named json, and reads back the body. Any failure ends in an
 * empty string rather than an exception.
 */
package com.aldevex.application.android.checkmymetroparis.webservice;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RequestWithServer {
	
	 private String urlConnexion;
	 private String service;
	 private HashMap<String,String> sendData ; 

		
	/**
	 * Sets only the service, so a map set earlier stays and is sent again.
	 */
	public void requestWithServer(String theService) {
		setService(theService);
	}
	
	public void requestWithServer(String theService, HashMap<String,String> dataToSend) {
		setService(theService);
		setSendData(dataToSend);
	}
	
	 public String lancerRecherche() {

	        HttpClient httpClient = new DefaultHttpClient();
	        HttpParams my_httpParams = httpClient.getParams();  
	        // 10000 ms for connection setup, and as much while waiting for the response.
	        HttpConnectionParams.setConnectionTimeout(my_httpParams, 10000);
	        HttpConnectionParams.setSoTimeout(my_httpParams, 10000);

	        HttpResponse httpResponse = null;
	        JSONObject request = new JSONObject();
	        List<NameValuePair> nameValuePairs;
	        try {
	        	// The base URL and service are joined with nothing in between.
	        	HttpPost postRequest = new HttpPost(urlConnexion + service);
	        	// A null map throws here, and the catch below turns that into an empty result.
	        	for (Map.Entry<String, String> entry : sendData.entrySet())
	        	{
	        		request.put(entry.getKey(),entry.getValue());
	        	}
            	Log.v("connection serveur"," envoi du serveur => " + request.toString() );

	            nameValuePairs = new ArrayList<NameValuePair>(2);
	           
	            // For example, the map {ligne=4} becomes the body
	            // json=%7B%22ligne%22%3A%224%22%7D.
	            nameValuePairs.add(new BasicNameValuePair("json", request.toString()));
	            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            httpResponse = httpClient.execute(postRequest);
	            
	            ByteArrayOutputStream out = new ByteArrayOutputStream();

	            // The whole body is buffered in memory before it is converted to a string.
	            httpResponse.getEntity().writeTo(out);
	            out.close();
	            String responseString = out.toString();
	            Log.v("test"," response du serveur => " + responseString);
	            if (httpResponse != null) {
					return responseString;
				}
	            
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // This runs on success and on failure, and each call builds its own client.
	            httpClient.getConnectionManager().shutdown();
	        }
	        // This is reached only after an exception.
	        return "";
	    }
	 
	  public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public HashMap<String, String> getSendData() {
		return sendData;
	}
	public void setSendData(HashMap<String, String> sendData) {
		this.sendData = sendData;
	}
	
	public String getUrlConnexion() {
		return urlConnexion;
	}
	public void setUrlConnexion(String urlConnexion) {
		this.urlConnexion = urlConnexion;
	}
	
}
