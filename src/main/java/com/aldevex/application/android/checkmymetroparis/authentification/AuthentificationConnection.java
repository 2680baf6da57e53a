/*
 * A login form that checks typed credentials through a bound service and opens the check list when
 * the service accepts them. onResume binds the service and passes a Messenger wrapping this
 * activity's handler, and onPause unbinds it. A tap on the button shows a loading dialog, saves
 * the credentials in the "checksession" preferences and sends them to the service. The service
 * replies to the handler with a JSON string. Status "1" stores the session and moves on; any other
 * outcome shows a toast and overwrites the saved credentials with "42".
 */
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
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DialogueChargement;

import org.json.JSONObject;

public class AuthentificationConnection extends Activity implements View.OnClickListener {
    Context mContext;
    private EditText etLogin;
    private EditText etPassword;
    private Button btconnexion;
    /**
     * Created anew on each tap of the connect button; the handler dismisses it once a reply
     * arrives.
     */
    private DialogueChargement chargementdialog;


    /**
     * Messenger permettant d'interagir avec le service vie le handle
     */
    Messenger messenger = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentification_connection);
        mContext = this;
        /*
         * On lie le resultat de l'interface
         */
        etLogin = (EditText)findViewById(R.id.etlogin);
        etPassword = (EditText)findViewById(R.id.etpassword);
        btconnexion =(Button)findViewById(R.id.btconnecter);
        btconnexion.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_authentification_connection, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        //activation du bouton connexion
        if(view == btconnexion){
            //je lance la connexion
            //je vais gerer en utilisant un service

            //on affiche la roue qui tourne
            chargementdialog = new DialogueChargement();
            chargementdialog.setMessageChargement(getResources().getText(R.string.chargement_connexion).toString());
            chargementdialog.show(getFragmentManager(), "chargement");

            // creation du message de transmission entre vue et service
            Message msg = Message.obtain();
            Bundle bundle;
            //Parametre du bundle des données a envoyer au service
            try {
                bundle = new Bundle();

                // The service reads "servicename", "login" and "password" from this bundle; the
                // service name comes from a string resource.
                bundle.putString("servicename",getResources().getText(R.string.connexionservice).toString());
                bundle.putString("login",etLogin.getText().toString());
                bundle.putString("password",etPassword.getText().toString());
                // Credentials are saved before any reply comes back, so resetPrefConnection can
                // erase them if the login fails. uid_fb is set to "42", the value the login screen
                // reads as nothing stored.
                majDataConnectionAuto("login", etLogin.getText().toString());
                majDataConnectionAuto("password", etPassword.getText().toString());
                majDataConnectionAuto("uid_fb", "42");
                msg.setData(bundle);
                messenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
                messageErreur(getResources().getText(R.string.message_envoi_formalaire).toString());
                chargementdialog.dismiss();
            }
        }
    }

    /**
     * Fonction d'envoi d'un message d'erreur
     * @param typeErreur
     */
    private void messageErreur(String typeErreur) {
        Toast.makeText(this, typeErreur, Toast.LENGTH_LONG).show();
    }

    public void responseOfService(){
        Log.v("test", "hello");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, AuthentificationService.class);
        // This Messenger wraps the handler so the service can post replies to it. It is a local
        // variable; only onServiceConnected sets the field used by onClick.
        Messenger messenger = new Messenger(handler);
        intent.putExtra("MESSENGER", messenger);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void majDataConnectionAuto(String clef , String value){
        // regarde les preferences
        SharedPreferences preference = getSharedPreferences("checksession",MODE_PRIVATE);
        preference.edit().putString(clef,value).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding here pairs with the bind in onResume, so every resume binds once more.
        unbindService(conn);
    }

    /**
     * le handle recoit les messages du service
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle  bundle = msg.getData();

            String m = bundle.getString("message");

            JSONObject json;
            try {
                // If the reply has no "message" entry, m is null and the exception is caught
                // below, which shows the connection error.
                json =  new JSONObject(m.toString());
                // si je n'ai pas la cel sessionkey je mets ne message d'erreur
                if(json.getJSONObject("result").get("sessionKey")==null
                        || json.get("status")==null){
                    messageErreur(getResources().getText(R.string.message_connection).toString());
                }else{
                    // Status is compared through its string form, so a number 1 or the string "1"
                    // both match. "0" and any other value lead to different error messages.
                    Log.v("test", "status =>" + json.get("status"));
                    //je valide les informations
                    //si status est a ok je valide le user au niveau de l'app
                    if(json.get("status").toString().equals("1")){
                        // The session key and user id are kept on the application object, which
                        // lives longer than this activity. finish() then closes this screen, so
                        // Back does not return to the login form.
                        AldeVexApp cmmApp = (AldeVexApp)getApplication();
                        cmmApp.setSessionKey(json.getJSONObject("result").get("sessionKey").toString());
                        cmmApp.setIduser(json.getJSONObject("result").get("id").toString());

                        Intent intent = new Intent(mContext, CheckList.class );
                        startActivity(intent);
                        finish();
                    }else if(json.get("status").toString().equals("0")){
                        messageErreur(getResources().getText(R.string.message_connection_problem).toString());
                        resetPrefConnection();
                    }else{
                        messageErreur(getResources().getText(R.string.message_connection).toString());
                        resetPrefConnection();
                    }
                }
            } catch (Exception e) {
                // Any JSON failure ends here, including a missing "result", "sessionKey", "id" or
                // "status" key, because getJSONObject and get throw on absent keys. The saved
                // credentials are then cleared.
                messageErreur(getResources().getText(R.string.message_connection).toString());
                resetPrefConnection();
            }
            // Runs after every reply, whichever branch was taken.
            chargementdialog.dismiss();
        }
    };

    // the Service Connection
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // Wraps the service's binder so onClick can send requests to it.
            messenger = new Messenger(arg1) ;
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            messenger = null;
        }
    };

    /**
     * permet de mettre a 42 le login et le password en cas de probleme de la connection auto
     */
    private void resetPrefConnection(){
        // Each key is written with its own synchronous commit, so this makes three separate
        // writes.
        majDataConnectionAuto("login","42");
        majDataConnectionAuto("password","42");
        majDataConnectionAuto("uid_fb","42");
    }}
