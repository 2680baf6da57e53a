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
import android.os.RemoteException;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.model.User;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DialogExit;
import com.aldevex.application.android.checkmymetroparis.tools.DialogueChargement;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * activité d'authentification
 *
 */
public class AuthentificationActivity extends Activity implements View.OnClickListener {
    /**
     * Elements de la page
     */
    private Button btConnexion;
    private Button btInscription;
    private Button btFacebook;
    private Button checkeurTest;
	
	private Bundle instanceState;
	private SASAdView.AdResponseHandler bannerResponseHandler;
	
	private User userViaFacebook;

    private DialogueChargement chargementdialog;

    /**
     * Messenger permettant d'interagir avec le service vie le handle
     */
    Messenger messenger = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		instanceState = savedInstanceState;

        // Ajout du layout correspondant
        setContentView(R.layout.activity_authentification);

        /*
        * Lier les éléments du layout à ceux de l'activité
        */
        // Bouton de connexion
        btConnexion = (Button) findViewById(R.id.bt_connexion);
        btConnexion.setOnClickListener(this);
        // Bouton d'inscription
        btInscription = (Button) findViewById(R.id.bt_inscription);
        btInscription.setOnClickListener(this);
        // Bouton de facebook
        btFacebook = (Button) findViewById(R.id.bt_facebook);
        btFacebook.setOnClickListener(this);
        //Bouton checkeur testeur
        checkeurTest = (Button)findViewById(R.id.btcheckertesteur);
        gestionDuTesteurCheckeur();
        checkeurTest.setOnClickListener(this);
    }
	
   @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean test;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                NavUtils.navigateUpFromSameTask(this);
                test = true;
                break;
            default:
            test = super.onOptionsItemSelected(item);
        }
        return test;
    }

	private Boolean tentativeFacebookConnexion = false;
    /**
     * Callback de facebook
     */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

    @Override
    public void onClick(View v) {

        if(v==btFacebook){
			Session session = Session.getActiveSession();
				if (session == null) {
					if (instanceState != null) {
						session = Session.restoreSession(this, null, statusCallback, instanceState);
					}
					if (session == null) {
						session = new Session(this);
					}
					Session.setActiveSession(session);
					if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
						session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(Arrays.asList("email")));
					}else{
						Session.openActiveSession(this, true, new Session.StatusCallback() {

				// callback when session changes state
						@Override
						public void call(Session session, SessionState state, Exception exception) {
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
			   
					// callback after Graph API response with user object
							@Override
							public void onCompleted(GraphUser user, Response response) {
								if (user != null) {
									lancerService(user);
								}else{
									Log.v("test"," Connection effectué mais aucune information reçu");
								}
							}
						});
					}
					});
					}
					Log.v("test", "facebook test 7");
				}else{
						Session.openActiveSession(this, true, new Session.StatusCallback() {
		   
					// callback when session changes state
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

							// callback after Graph API response with user object
							@Override
							public void onCompleted(GraphUser user, Response response) {
								if (user != null) {
									lancerService(user);
								}else{
									Log.v("test"," Connection effectué mais aucune information reçu");
								}
							}
						});
					}
					});
				}
        }else if(v==btInscription){
            Intent intent = new Intent(this, AuthentificationInscriptionActivity.class);
            startActivity(intent);
        }else if(v==btConnexion){
            Intent intent = new Intent(this, AuthentificationConnection.class );
            startActivity(intent);
        }else if (v == checkeurTest){
            testeurCheckDim();
            //on lance le service
            //on affiche la roue qui tourne
            chargementdialog = new DialogueChargement();
            chargementdialog.setMessageChargement(getResources().getText(R.string.chargement_inscription).toString());
            chargementdialog.show(getFragmentManager(), "chargement");

            // creation du message de transmission entre vue et service
            Message msg = Message.obtain();
            Bundle bundle;
            //Parametre du bundle des données a envoyer au service
            try {
                    bundle = new Bundle();

                    bundle.putString("servicename",getResources().getText(R.string.connexionservice).toString());
                    bundle.putString("password",getResources().getString(R.string.checkeurtestpassword).toString());
                    bundle.putString("login",getResources().getString(R.string.checkeurtestemail).toString());
                    msg.setData(bundle);
                    messenger.send(msg);
                } catch (RemoteException e) {
                    Log.v("test", "erreur is =>" + e.getMessage());
                    e.printStackTrace();
                    messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
                    chargementdialog.dismiss();
                }catch (Exception e){
                    Log.v("test", "erreur is =>" + e.getMessage());
                    messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
                }

            //j'enleve 1 dans les preferences s'il reste pas de chance disponibles je bloque
        }
    }

    /**
     * Fonction d'envoi d'un message d'erreur
     * @param typeErreur
     */
    private void messageErreur(String typeErreur) {
        Toast.makeText(this, typeErreur, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Session activeSession = Session.getActiveSession();
        activeSession.onActivityResult(this, requestCode, resultCode, data);
    }
	
    /**
     * lance le checklis
     */
    private void gocheckList() {
        Intent intent = new Intent(this, CheckList.class );
        startActivity(intent);
        this.finish();
    }
	
	private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
			messenger = new Messenger(service);
            Log.v("test", "on sercice connected");
			connectionAuto();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            messenger = null;
        }
    };

    /**
     * le handle recoit les messages du service
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle  bundle = msg.getData();

            Log.v("test","dans le handler");

            //TODO supprimer les log avant le deploiement

            String m = bundle.getString("message");

            JSONObject json;
            try {
                //je transforme la chaine recue en json
                json =  new JSONObject(m.toString());
                // si je n'ai pas la cel sessionkey je mets un message d'erreur
                if(json.getJSONObject("result").get("sessionKey")==null
                        || json.get("status")==null){
                    messageErreur(getResources().getText(R.string.message_connection).toString());
                    resetPrefConnection();
                } else {
                    Log.v("test", "status =>" + json.get("status"));
                    //si status est a ok je valide le user au niveau de l'app
                    if (json.get("status").toString().equals("1")) {
                        AldeVexApp cmmApp = (AldeVexApp) getApplication();
                        cmmApp.setSessionKey(json.getJSONObject("result").get("sessionKey").toString());
                        cmmApp.setIduser(json.getJSONObject("result").get("id").toString());
                        tentativeFacebookConnexion = true;
                        //si ok je lance le check lis
                        gocheckList();
                    } else if (json.get("status").toString().equals("0")) {
                        //todo c'est la que je vais gerer la connexion auto a facebook
                        // solution en stock si je n'arrive pas a connecter je lance l'inscription
                        //si ca ne retourne rien en cool je lenvoi dans l'inscription facebook
                        //je dois gerer l'uid

                        //le status a 0 me permet de passer

                        if(tentativeFacebookConnexion){
                            // clef et lancement du service
                            // lancement du service
                            Message msg1 = Message.obtain();
                            Bundle bundle1;
                            //Parametre du bundle des données a envoyer au service
                            try {
                                bundle1 = new Bundle();
                                bundle1.putString("servicename",getResources().getText(R.string.connexionservice).toString());
                                    // Pour gerer le fait que si il se push sur le phone et que facebook ne
                                    // demande pas a se connecter il faut regarder s'il existe un uid_fb
                                //a faire seulement si l'uid_fb est ok
                                bundle1.putString("login",userViaFacebook.getEmail());
                                bundle1.putString("password",userViaFacebook.getUid_fb());
                                msg1.setData(bundle1);
                                messenger.send(msg1);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                messageErreur(getResources().getText(R.string.message_connection_problem).toString());
                                resetPrefConnection();
                            }
                            tentativeFacebookConnexion = false;
                        }else{
                            messageErreur(getResources().getText(R.string.message_connection_problem).toString());
                            resetPrefConnection();
                        }


                    } else {
                        messageErreur(getResources().getText(R.string.message_connection).toString());
                        resetPrefConnection();
                    }
                }
            } catch (Exception e) {
                messageErreur(getResources().getText(R.string.message_inscription_probleme).toString() + e.getMessage());
                resetPrefConnection();
            }
            chargementdialog.dismiss();
        }
    };

    /**
     * lance le service pour inscription facebook
     */
    private void lancerService(GraphUser result) {

        //on affiche la roue qui tourne
        chargementdialog = new DialogueChargement();
        chargementdialog.setMessageChargement(getResources().getText(R.string.chargement_inscription).toString());
        chargementdialog.show(getFragmentManager(), "chargement");

        // creation du message de transmission entre vue et service
        Message msg = Message.obtain();
        Bundle bundle;
        //Parametre du bundle des données a envoyer au service
        try {
            bundle = new Bundle();

            bundle.putString("servicename",getResources().getText(R.string.inscription).toString());
            userViaFacebook = new User();
            bundle.putString("login",result.getProperty("username").toString());
            userViaFacebook.setLogin(result.getProperty("username").toString());
            bundle.putString("password",result.getProperty("id").toString());
            userViaFacebook.setPassword(result.getProperty("id").toString());
            bundle.putString("email",result.getProperty("email").toString());
            userViaFacebook.setEmail(result.getProperty("email").toString());
            bundle.putString("uid_fb",result.getProperty("id").toString());
            userViaFacebook.setUid_fb(result.getProperty("id").toString());
            majDataConnectionAuto("login", result.getProperty("email").toString());
            majDataConnectionAuto("password", result.getProperty("id").toString());
            majDataConnectionAuto("uid_fb", "42");
            // un refus de l'inscription facebook donne droit a une connexion par l'email
            tentativeFacebookConnexion = true;
            msg.setData(bundle);
            messenger.send(msg);
        } catch (RemoteException e) {
            Log.v("test", "erreur is =>" + e.getMessage());
            e.printStackTrace();
            messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
            chargementdialog.dismiss();
        }catch (Exception e){
            Log.v("test", "erreur is =>" + e.getMessage());
            messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
            chargementdialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, AuthentificationService.class);
        messenger = new Messenger(handler);
        intent.putExtra("MESSENGER", messenger);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(conn);
    }

    /**
     * R_cupere la preference correspondante et recupere le nombre de top lecture
     */
    private void gestionDuTesteurCheckeur(){
        // regarde les preferences
        SharedPreferences preference = getSharedPreferences("checktest",MODE_PRIVATE);
        //je recupere la valeur en cours (10 par defaut)
        String numberofCheck = preference.getString("nbcheck","10");
        //je modifie le content du button pour donner un repere au testeur
        checkeurTest.setText(getResources().getString(R.string.checkertesteurpart1).toString()
                + numberofCheck + " "
                + getResources().getString(R.string.checkertesteurpart2).toString()
        );
        if(Integer.parseInt(numberofCheck)<1){
            checkeurTest.setClickable(false);
            checkeurTest.setEnabled(false);
        }
    }

    /*
     * Gere le deroulment au niveau du testeur checkeur
     */
    private void testeurCheckDim(){
        // regarde les preferences
        SharedPreferences preference = getSharedPreferences("checktest",MODE_PRIVATE);
        //je recupere la valeur en cours (10 par defaut)
        String numberofCheck = preference.getString("nbcheck","10");
        Integer i = (Integer.parseInt(numberofCheck)-1);
        //je met  a jour la preference
        preference.edit().putString("nbcheck",i.toString()).commit();

        //je modifie le content du button pour donner un repere au testeur et je bloque a 0
        gestionDuTesteurCheckeur();
        //je recharge l'affichage du bouton
        checkeurTest.refreshDrawableState();
    }

    /**
     * si unlogin et password sont présent je lance une connexion automatique
     */
    private void connectionAuto(){
        // regarde les preferences
        SharedPreferences preference = getSharedPreferences("checksession",MODE_PRIVATE);
        // "42" signifie qu'aucune valeur n'est enregistree
        String login = preference.getString("login","42");
        String password = preference.getString("password","42");
        String uidFb = preference.getString("uid_fb","42");
        if(!login.equals("42")){
            if(!uidFb.equals("42")){
                //je lance la connexion bd
                //on affiche la roue qui tourne
                chargementdialog = new DialogueChargement();
                chargementdialog.setMessageChargement(getResources().getText(R.string.chargement_inscription).toString());
                chargementdialog.show(getFragmentManager(), "chargement");

                // creation du message de transmission entre vue et service
                Message msg = Message.obtain();
                Bundle bundle;
                //Parametre du bundle des données a envoyer au service
                try {
                    bundle = new Bundle();

                    bundle.putString("servicename",getResources().getText(R.string.connexionservice).toString());
                    bundle.putString("password",password);
                    bundle.putString("login",login);
                    bundle.putString("uid_fb",uidFb);
                    msg.setData(bundle);
                    messenger.send(msg);
                } catch (RemoteException e) {
                    Log.v("test", "erreur is =>" + e.getMessage());
                    e.printStackTrace();
                    messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
                    chargementdialog.dismiss();
                }catch (Exception e){
                    Log.v("test", "erreur is =>" + e.getMessage());
                    messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
                }

            } else {
                // j'envoi tout simplement juste en connection auto
                // je lance le service pour faire la connection bd

                //on affiche la roue qui tourne
                chargementdialog = new DialogueChargement();
                chargementdialog.setMessageChargement(getResources().getText(R.string.chargement_inscription).toString());
                chargementdialog.show(getFragmentManager(), "chargement");

                // creation du message de transmission entre vue et service
                Message msg = Message.obtain();
                Bundle bundle;
                //Parametre du bundle des données a envoyer au service
                try {
                    bundle = new Bundle();

                    bundle.putString("servicename",getResources().getText(R.string.connexionservice).toString());
                    bundle.putString("password",password);
                    bundle.putString("login",login);
                    msg.setData(bundle);
                    messenger.send(msg);
                } catch (RemoteException e) {
                    Log.v("test", "erreur is =>" + e.getMessage());
                    e.printStackTrace();
                    messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
                    chargementdialog.dismiss();
                }catch (Exception e){
                    Log.v("test", "erreur is =>" + e.getMessage());
                    messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
                }

            }
        }
    }

    /**
     * Mise a jour des parametre de connection auto
     * @param clef
     * @param value
     */
    private void majDataConnectionAuto(String clef , String value){
        // regarde les preferences
        SharedPreferences preference = getSharedPreferences("checksession",MODE_PRIVATE);
        preference.edit().putString(clef,value).commit();
    }

    @Override
    public void onBackPressed(){
        Log.d("test","in onBackPressed");
        DialogExit chargementexit =new DialogExit();
        chargementexit.setContext(this);
        chargementexit.setMessageChargement(getResources().getText(R.string.message_quitter).toString());
        chargementexit.show(getFragmentManager(),"");
    }

    /**
     * permet de mettre a 42 le login et le password en cas de probleme de la connection auto
     */
    private void resetPrefConnection(){
        majDataConnectionAuto("login","42");
        majDataConnectionAuto("password","42");
        majDataConnectionAuto("uid_fb","42");
    }

    /**
     * Lancement du callback Faccebook
     */
        private class SessionStatusCallback implements Session.StatusCallback {

		// callback when session changes state
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
	   
			// callback after Graph API response with user object
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					lancerService(user);
				}else{
					Log.v("test"," Connection effectué mais aucune information reçu");
				}
			}
		});
		}
	}
}
