/*
 * Lets the user pick a station and a category, write a comment and send it as a check to
 * AuthentificationService, inside a window sized from the screen. Stations come from DBAdapter and
 * are refiltered as the search text changes; tapping one hides the list and shows the comment
 * area. The category is picked in ListCathCheck and returned through onActivityResult. onResume
 * binds the service, whose Messenger conn stores, and passes a second Messenger wrapping handler
 * for replies. EnvoyerCheck validates, shows a loading dialog and sends a Bundle; handler closes
 * the dialog and finishes on success.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Station;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DBAdapter;
import com.aldevex.application.android.checkmymetroparis.tools.DialogueChargement;

import java.util.ArrayList;

import org.json.JSONObject;

public class MakeACheck extends Activity implements View.OnClickListener {
	
	/**
	 * Holds the rows last given to the adapter; the text watcher replaces it with each filtered
	 * result, so click positions index the list on screen.
	 */
	private ArrayList<Station> listStation = new ArrayList<Station>();
	private StationListAdapter listAdapter;
	private EditText rechercheStation;
	private Button btEnvoyer;
	private EditText etComment;
	private DBAdapter db;
	private ImageView changeCath;
	private Context mContext;
	private LinearLayout llCheckPart;
	private ListView listStations;
	/**
	 * Null until a row is tapped; allDataIsOkForCheck refuses to send while it is null.
	 */
	private Station stationSelected;
	/**
	 * Sent as id_category; starts at "1" and is replaced by the id ListCathCheck returns.
	 */
	private String id_cath_select = "1";
	private DialogueChargement chargementdialog;
	/**
	 * Outgoing channel to the bound service, set by conn on connection and cleared on
	 * disconnection.
	 */
	Messenger messenger = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_acheck);
		mContext = this;
		
		db = new DBAdapter(this);
		
		listStation = db.getAllStation();
		
		rechercheStation = (EditText) findViewById(R.id.et_recherche);
		listStations = (ListView) findViewById(R.id.ls_stations);
		llCheckPart = (LinearLayout) findViewById(R.id.ll_write_check);
		changeCath = (ImageView) findViewById(R.id.btchangecath);
		btEnvoyer = (Button) findViewById(R.id.bt_envoyer_check);
		etComment = (EditText) findViewById(R.id.et_check);
	
		// Get the size of the screen ( because it's a dialog )
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		
		// Example: a 1080 by 1920 screen gives a 972 by 1536 window, intValue dropping any
		// fraction.
		Double newWidth = size.x*0.9;
		Double newHeight = size.y*0.8;
		getWindow().setLayout(newWidth.intValue(), newHeight.intValue());
		
		listAdapter = new StationListAdapter(this);
		listAdapter.setListStations(listStation);
		listStations.setAdapter(listAdapter);
		
		changeCath.setOnClickListener(this);
		btEnvoyer.setOnClickListener(this);
		
		// when user click on the edittext
		rechercheStation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Tapping the search field after a station was chosen reopens the list and hides
				// the comment area; if the list is already visible nothing changes.
				if(listStations.getVisibility() == View.GONE)
				{
					listStations.setVisibility(View.VISIBLE);
					llCheckPart.setVisibility(View.GONE);
					
					etComment.setSelected(false);
					
					
					rechercheStation.requestFocus();
					
				}
			}
		});
		
		rechercheStation.addTextChangedListener(new TextWatcher() {

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	            // Each edit reloads matching stations from the database and swaps them into the
	            // adapter, but only while the list is showing.
	            if(listStations.getVisibility() == View.VISIBLE)
	            {
	            	listStation = db.getAllStationWithString(s.toString());
	            
	            	listAdapter.setListStations(listStation);
	            	listAdapter.notifyDataSetChanged();
	            	listStations.refreshDrawableState();
	            }
	        }
	    });
		
		listStations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> arg0,final View v, final int arg2, long arg3) {
				// The list is hidden before updateEditText, so the text watcher skips the query
				// for the chosen name.
				listStations.setVisibility(View.GONE);
				llCheckPart.setVisibility(View.VISIBLE);
				etComment.requestFocus();
				rechercheStation.setSelected(false);
				// listStation is the list the adapter was last given, so arg2 maps to the tapped
				// row.
				updateEditText(listStation.get(arg2).getName());
				stationSelected = listStation.get(arg2);
            }
			
			
        });
		
	}
	
	 
	/**
	 * Just update the text of the search field
	 * @param text
	 */
	private void updateEditText(String text){
		rechercheStation.setText(text);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_make_acheck, menu);
		return true;
	}
	
	// show a message to the user
	private void messageErreur(String typeErreur){
		Toast.makeText(this, typeErreur, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		if(v==changeCath){
			Intent intent = new Intent();
			intent.setClass(this, ListCathCheck.class);
			// Request code 1 is the one onActivityResult accepts for a chosen category.
			startActivityForResult(intent, 1);		
		}else if(v==btEnvoyer){
			EnvoyerCheck();
		}
	}

	private void EnvoyerCheck(){
		// The loading dialog appears only after validation passes.
		if(allDataIsOkForCheck()){
			chargementdialog = new DialogueChargement();
			chargementdialog.setMessageChargement(getResources().getText(R.string.chargement_inscription).toString());
			chargementdialog.show(getFragmentManager(), "Envoie du check ...");
				
			// Send the check data to the authentication service
			Message msg = Message.obtain();
			// Any exception here, including a null messenger before the service has connected,
			// shows the form error toast and dismisses the loading dialog.
			try {
				Bundle bundle = new Bundle();
				bundle.putString("servicename", getResources().getText(R.string.setTag).toString());
				bundle.putString("sessionKey", ((AldeVexApp)getApplication() ).getSessionKey());
				bundle.putString("id_ville", getResources().getString(R.string.id_ville).toString());
				bundle.putString("id_category", id_cath_select);
				bundle.putString("id_station", stationSelected.getId());
				bundle.putString("comment", etComment.getText().toString());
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
	 * Checof all fiel from the form before to send
	 * @return
	 * true if the form can be sent
	 */
	private Boolean allDataIsOkForCheck(){
		
		// if there is a cath not select on the form
		if(id_cath_select == null){
			// Checks run in order and stop at the first failure, so only one toast is shown per
			// attempt.
			messageErreur(getResources().getString(R.string.message_cath_nocoorect).toString());
			return false;
		}
		
		// if user don't select a station
		if(stationSelected == null){
			messageErreur(getResources().getString(R.string.message_station_no_select));
			return false;
		}
		
		// if no id for the selected station
		if(stationSelected.getId() == null){
			messageErreur(getResources().getString(R.string.message_station_problem_id));
			return false;
		}
		
		// if the comment field is Empty
		if(etComment.getText().length() == 0){
			messageErreur(getResources().getString(R.string.message_message_check_vide));
			return false;
		}
		
		
		// if the comment text is too long
		if(etComment.getText().length() > 250){
			// The upper bound is 250 characters; 251 fails here before the short-length check.
			messageErreur(getResources().getString(R.string.message_message_check_trop_long));
			return false;
		}
		
		
		// If the comment is too short
		if(etComment.getText().length() < 3){
			// Empty text was caught above, so only lengths 1 or 2 fail here; "ok" is refused,
			// "yes" is accepted.
			messageErreur(getResources().getString(R.string.message_message_check_court));
			return false;
		}
		
		return true;
	}
	
	// when cath is selected
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only request code 1 with RESULT_OK changes the category; a cancelled pick keeps the
		// previous id and image.
		if (requestCode == 1) {
		    // Make sure the request was successful
		    if (resultCode == RESULT_OK) {
		    	String idCath = data.getStringExtra("SelectedCath");
		    	id_cath_select = idCath ;
		    	// Ids outside "1" to "6" are stored but leave the button image as it was.
		    	if(idCath.equals("1"))changeCath.setImageResource(R.drawable.cath_select1);
		    	else if(idCath.equals("2"))changeCath.setImageResource(R.drawable.cath_select2);
		    	else if(idCath.equals("3"))changeCath.setImageResource(R.drawable.cath_select3);
		    	else if(idCath.equals("4"))changeCath.setImageResource(R.drawable.cath_select4);
		    	else if(idCath.equals("5"))changeCath.setImageResource(R.drawable.cath_select5);
		    	else if(idCath.equals("6"))changeCath.setImageResource(R.drawable.cath_select6);
		    }
		    
		}
	}
	
	
	private void finishCheck(){
		// Runs the base back handling, which closes this activity after a successful send.
		super.onBackPressed();
	}
	
	
	// handler for the check response
	private Handler handler = new Handler() {
        @Override 
        public void handleMessage(Message message) {
        	// Each reply from the service arrives here; its text is read from the "message" key of
        	// the data Bundle.
        	Bundle data = message.getData();
        	Log.v("test","dnas le handler");
        	String text = data.getString("message");
            try {
            	
            
            	// Null or non-JSON text, or a missing status field, ends in the catch and is
            	// reported as a connection error.
            	JSONObject json = new JSONObject(text.toString());
            	// The raw JSON reply is shown as a toast before the status-specific message.
            	messageErreur(json.toString());
            	// Status "1" confirms, closes the dialog and leaves; "0" shows the check error and
            	// keeps the form open; any other value shows the connection message.
            	if(json.get("status").toString().equals("1")){
            		messageErreur(getResources().getText(R.string.message_check_allok).toString());
            		chargementdialog.dismiss();
            		finishCheck();
            	}else if(json.get("status").toString().equals("0")){
            		messageErreur(getResources().getText(R.string.message_check_erreur).toString());
            		chargementdialog.dismiss();
            	}else{
            		messageErreur(getResources().getString(R.string.message_connection));
            		chargementdialog.dismiss();
            	}
            	
            } catch (Exception e) {
            	messageErreur(getResources().getText(R.string.message_connection).toString());
            	chargementdialog.dismiss();
            }
                    
        } 
	};

	
	
	
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// Wraps the service binder so EnvoyerCheck can post requests through it.
			messenger = new Messenger(binder);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			messenger = null;
		}
	};
	
	
	
	@Override
    protected void onResume() {
        super.onResume();
        
        // Bind to the authentication service
		Intent intent = new Intent(this, AuthentificationService.class);
        // This local Messenger, separate from the messenger field, wraps handler and travels in
        // the bind intent as MESSENGER, giving the service a route for replies.
        Messenger messenger = new Messenger(handler);
        intent.putExtra("MESSENGER", messenger);   
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with bindService in onResume, so the binding lasts only while the activity is in
		// the foreground and is renewed on each resume.
		unbindService(conn);
	}
}
