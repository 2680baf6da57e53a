package com.aldevex.application.android.checkmymetroparis.authentification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DialogueChargement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AuthentificationInscriptionActivity extends Activity implements View.OnClickListener {
    
    private Button btInscription;
    private EditText etPseudo;
    private EditText etEmail;
    private EditText etPassword;  
    private DialogueChargement chargementdialog;
    
    Messenger messenger = null;
    boolean mBound = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);	
        
         setContentView(R.layout.activity_authentification_inscription);
		 
	 /*On informe la class interne que cette Activity doit être notifiée des clics du bouton ci dessous*/
         btInscription = (Button)findViewById(R.id.bt_inscription);
         btInscription.setOnClickListener(this);
         
         /*On récupère les champs mail, password et pseudo*/
         etPseudo  = (EditText) findViewById(R.id.et_pseudo);
         etEmail = (EditText) findViewById(R.id.et_mail);
         etPassword = (EditText) findViewById(R.id.et_password);        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.activity_authentification_inscription, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) {
        case android.R.id.home:           
                NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    	/*On veiffie qu'on a bien cliqué sur le bon bouton*/    	       
        if(v==btInscription){   
            Log.v("test","clique sur le boutton");
            /*On regarde si les données entrées dans les différents champs sont valides*/           	
            if(dataInscriptionValide(etPseudo.getText().toString(),etPassword.getText().toString(),etEmail.getText().toString()))
            {
            	/*On affiche la dialogue de chargement*/
            	chargementdialog = new DialogueChargement();
            	chargementdialog.setMessageChargement(this.getResources().getText(R.string.chargement_inscription).toString());
            	chargementdialog.show(getFragmentManager(), "chargement");
            	
            	/*On envoie les données au service*/            	        
                Message msg = Message.obtain();
                try{
					Bundle bundle =new  Bundle();
					bundle.putString("servicename", getResources().getText(R.string.inscription).toString());
					bundle.putString("login", etPseudo.getText().toString());
					bundle.putString("password", etPassword.getText().toString());
					bundle.putString("email",etEmail.getText().toString());
					
					/*Ajout de la sauvegarde automatique*/
					majDataConnectionAuto("login",etPseudo.getText().toString());
					majDataConnectionAuto("password",etPassword.getText().toString());
					
					msg.setData(bundle);
					messenger.send(msg);
					  
				} catch (Exception e) {
					e.printStackTrace();
					messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
					chargementdialog.dismiss();
				}				
            }	
            else{
            	Log.v("test","formulaire non valide");
				messageErreur(getResources().getText(R.string.message_formalaire_probleme).toString());	
            }
        }
    }   
    
    /*
     * Message d'alerte à afficher à l'utilisateur 
     */
    private void messageErreur(String typeErreur)
    {
    	Toast.makeText(this,typeErreur,Toast.LENGTH_LONG).show();  
    }
   
    /*
     * Vérification de la validité des données entrées dans le formulaire (adresse email)
     */
    private Boolean dataInscriptionValide(String pseudo,String mdp,String email){
    	
    	Pattern p = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$");
		Matcher m = p.matcher(email.toUpperCase());
		if(m.matches() && mdp.length()>0 && pseudo.length()>0)
			return true;
		else
			return false;
    }
    
    /*
     * Changement d'activité une fois l'authentification réalisée
     */
    private void switchStepPicture(){
    	Intent intent = new Intent(this, AuthentificationPrendrePhoto.class);
    	startActivity(intent);
		finish();
    }
    
    public void responseOfService(){
	Log.v("test","hello");
    }
    
  //Enregistrement de l'identifiant de connection pour la connection automatique
    private void majDataConnectionAuto(String clef,String value){
    	SharedPreferences pref = getSharedPreferences("checksession", Context.MODE_PRIVATE);
		pref.edit().putString(clef, value).commit();
    }
    
  //Gestion du handler en lien avec le Service
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
        	
        	 Bundle extra= msg.getData(); 
        	 Log.v("test","dnas le handler");
        	 String json = extra.getString("message");      	
             try {
             	JSONObject jsonObject = new JSONObject(json.toString()); 
             	/*On regarde si la session est renvoyée pour déclencher la suite du processus*/
             	if(jsonObject.getJSONObject("result").get("sessionKey") != null  && jsonObject.get("status") != null)
             	{
             		if(jsonObject.get("status").toString().equals("1")){
             			AldeVexApp cmmApp =  (AldeVexApp) getApplication(); 				
     					cmmApp.setSessionKey(jsonObject.getJSONObject("result").get("sessionKey").toString());
     					cmmApp.setIduser(jsonObject.getJSONObject("result").get("iduser").toString());
             		
             		 switchStepPicture();
             		}
             		else if(jsonObject.get("status").toString().equals("0")){          			
             			messageErreur(getResources().getText(R.string.message_inscription_probleme).toString());	
             		}
             		else{
             			messageErreur(getResources().getText(R.string.message_connection).toString());
             		}
             	}else{
             		messageErreur(getResources().getText(R.string.message_connection).toString());
             	}
             } 			 
             catch (Exception e){  
            	 messageErreur(getResources().getText(R.string.message_connection).toString());
             }             
             //On annule la dialogue de chargement
        	 chargementdialog.dismiss();        	 
        }
    };
    
  //Méthode qui permet de se connecter au service et gérer la connection et la reception avec le service.
    private ServiceConnection conn = new ServiceConnection() {

      @Override
      public void onServiceConnected(ComponentName className, IBinder service) 
      {
    	messenger = new Messenger(service);
      }
      @Override
      public void onServiceDisconnected(ComponentName className) 
      {
    	messenger = null; 
      }
  };
    
  //Si l'activity est rendue visible on associe le messenger au service et au handler
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	/*On lie l'activité au service*/
    	Intent intent = new Intent(this, AuthentificationService.class);		
    	Messenger messenger = new Messenger(handler);		 
		intent.putExtra("MESSENGER", messenger); 
		bindService(intent, conn, Context.BIND_AUTO_CREATE);		
	}
    
  //Lorsque l'activité n'est plus visible on enlève la liaison avec le service
    @Override
    protected void onPause() {
        super.onPause();  
        unbindService(conn);
    }
      
}
