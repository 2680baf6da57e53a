/*
 * Shows a user's profile: name, formatted sign-up date, picture, and a tabbed list of badges or
 * recent checks, along with a sliding side menu and an ad banner. On resume it binds the
 * authentication service and hands it a Messenger around its own handler, and the replies come
 * back through that handler. Three requests run one after another (profile, then badges, then
 * checks), each sent by aQuiLeTour from the previous reply, with the aQui counter as the shared
 * state. If it is opened with an "id_user" extra it shows that user and hides the menu; otherwise
 * it shows the logged-in user taken from the application.
 */
package com.aldevex.application.android.checkmymetroparis.profil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.application.android.checkmymetroparis.ADToShow;
import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.LogoutActicity;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.menu.CollapseAnimation;
import com.aldevex.application.android.checkmymetroparis.menu.ExpandAnimation;
import com.aldevex.application.android.checkmymetroparis.menu.ListMenuAdapter;
import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.model.MenuActivity;
import com.aldevex.application.android.checkmymetroparis.model.Station;
import com.aldevex.application.android.checkmymetroparis.model.User;
import com.aldevex.application.android.checkmymetroparis.plan.PlanActivity;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DBAdapter;
import com.aldevex.application.android.checkmymetroparis.tools.DateInGoodFormat;
import com.aldevex.application.android.checkmymetroparis.tools.DialogExit;
import com.aldevex.application.android.checkmymetroparis.tools.GestionPhotoCache;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonProfilActivity extends Activity implements View.OnClickListener{
	LinearLayout.LayoutParams headerPanelParameters;
	private ListView listView;
	private RelativeLayout headerPanel;
	private DisplayMetrics metrics;
	Context mContext;
	User user;
	Messenger messenger = null;
	private Button btBadges, btChecks;
	/**
	 * Step counter of the request chain: 1 sends the profile request, 2 the badges, 3 the checks,
	 * and 4 means the chain is done, so later calls to aQuiLeTour do nothing.
	 */
	private Integer aQui = 1;
	/**
	 * Id sent in every request. onCreate replaces it with the extra or the application's user id,
	 * and the profile reply parses it as an integer.
	 */
	private String idUser="0";
	private ArrayList <String> listBadge = new ArrayList<String>();
	private ArrayList <Check> listCheck = new ArrayList<Check>();
	private TextView tvNameUser;
	private TextView tvDateCreation;
	private ImageView imageProfil;
	private ListBadgesAdapter listBadgesAdapter;
	private ListCheckProfilAdapter listCheckAdapter;
	/**
	 * firstTime lets only the first service connection start the chain, because onResume binds
	 * again after every pause. listSelected is true while the badges tab is shown, which is the
	 * default.
	 */
	private Boolean firstTime = true, listSelected = true;
	//Event click menu
	private boolean isExpanded;
	/**
	 * Menu width, three quarters of the screen width: a 1080 px wide screen gives 810. It is also
	 * handed to the expand and collapse animations.
	 */
	private int panelWidth;
	private ImageView menuViewButton;
	LinearLayout.LayoutParams listViewParameters;
	FrameLayout.LayoutParams slidingPanelParameters;
	FrameLayout.LayoutParams menuPanelParameters;
	private LinearLayout slidingPanel;
	private RelativeLayout menuPanel;
	private SASBannerView mBannerView;
	private SASAdView.AdResponseHandler bannerResponseHandler;
	private ListView menuListActivity;
	private ArrayList<MenuActivity> menuActivity = new ArrayList<MenuActivity>();
	private ListMenuAdapter listMenuAdapter;
	
	/**
	 * Sizes the layout, builds the menu and tabs, picks whose profile to show and starts the ad.
	 * No request is sent here; the chain starts once the service is bound in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mon_profil);
		mContext = this;
		
		//EVENT MENU

		metrics =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		panelWidth = (int) (metrics.widthPixels*0.75);
		headerPanel = (RelativeLayout) findViewById(R.id.header);
		headerPanelParameters = (LinearLayout.LayoutParams) headerPanel
				.getLayoutParams();
		// The header and the sliding panel are set to the full screen width in pixels, while the
		// menu panel below gets only panelWidth.
		headerPanelParameters.width = metrics.widthPixels;
		headerPanel.setLayoutParams(headerPanelParameters);

		slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel
				.getLayoutParams();
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);

		//Liste menu : 

		// Adapter du menu
		menuListActivity = (ListView) findViewById(R.id.list_menu_acti);
		menuActivity = getMenuArray();
		listMenuAdapter = new ListMenuAdapter(menuActivity, this);
		menuListActivity.setAdapter(listMenuAdapter);
		
		// EVENT PANEL MENU
		menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);
		menuPanelParameters = (FrameLayout.LayoutParams) menuPanel
				.getLayoutParams();
		menuPanelParameters.width = panelWidth;
		menuPanel.setLayoutParams(menuPanelParameters);
		// Code animation menu
		menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
		menuViewButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// isExpanded flips on each tap, so taps alternate between opening and closing.
					// The animation objects are created and not stored.
					if (!isExpanded) {
						isExpanded = true;
						new ExpandAnimation(slidingPanel, panelWidth,
								Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
								0.75f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
								0.0f);
					} else {
						isExpanded = false;
						new CollapseAnimation(slidingPanel, panelWidth,
								Animation.RELATIVE_TO_SELF, 0.75f,
								Animation.RELATIVE_TO_SELF, 0f,
								Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0f);
					}
				}
			});
		
		
		menuListActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order built in getMenuArray. The profile is finished after
				// launching, so the chosen screen replaces it.
				startActivity(menuActivity.get(position).getActivity());
				finish();
				
			}
		});

		AldeVexApp cmm = (AldeVexApp) getApplication();
		Bundle data = getIntent().getExtras();
		// An extra means another user's profile is shown. The menu panel is hidden, and this also
		// makes onBackPressed simply finish instead of asking to quit.
		if (data != null) {
			idUser = data.getString("id_user");
			// cache menu
			menuPanel.setVisibility(View.GONE);
			menuViewButton.setVisibility(View.GONE);
			
		}else{
            // Without extras the profile shown is the logged-in user's, whose id comes from the
            // application.
            idUser=cmm.getIduser();
		}
			
		//Composent
		listView = (ListView) findViewById(R.id.listview);
		btBadges = (Button) findViewById(R.id.bt_badges);
		btChecks = (Button) findViewById(R.id.bt_checks);
		tvNameUser = (TextView) findViewById(R.id.txt_name_user);
		tvDateCreation = (TextView) findViewById(R.id.datecreation);
		imageProfil = (ImageView) findViewById(R.id.image_profil);
		// Gestion de la taille des composent en fonction de l'écran 
		
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		// Each tab button takes half the display width, so a 720 px display gives 360 each.
		btBadges.setWidth(size.x / 2);
		btChecks.setWidth(size.x / 2);
		
		
		
		
		btBadges.setOnClickListener(this);
		btChecks.setOnClickListener(this);
		// Paints the tabs for the default badges selection before any data arrives.
		designOngletsButton();
		//Adapter
		listBadgesAdapter = new ListBadgesAdapter(this);
		listCheckAdapter = new ListCheckProfilAdapter(this);
		
		
		//AD
		mBannerView = (SASBannerView) findViewById(R.id.sasad);
		// Shows the banner for this screen's page id through ADToShow.
		ADToShow leProfil = new ADToShow();
		leProfil.setPageId("294295");
		leProfil.setmBannerView(mBannerView);
		leProfil.setBannerResponseHandler(bannerResponseHandler);
		leProfil.setmContext(this);
		leProfil.displayAd();
		
		
	}
	/**
	 * Back asks for quit confirmation through DialogExit only when the menu panel is visible,
	 * which is the user's own profile. A profile opened with an extra just closes.
	 */
	@Override
	public void onBackPressed() {
		Log.d("test", "in onBackPressed");
		if (menuPanel.getVisibility() != View.GONE) {
			DialogExit chargementexit = new DialogExit();
			chargementexit.setContext(this);
			chargementexit.setMessageChargement(getResources().getText(R.string.message_quitter).toString());
			chargementexit.show(getFragmentManager(), "");
		} else {
			finish();
		}
		
	}
	
	/**
	 * Sends the request for the current step and advances the counter. It is called first on
	 * service connection and then from the profile and badges replies, so each request waits for
	 * the previous reply. A failed reply stops the chain at that step.
	 */
	private void aQuiLeTour(){
		
		if (aQui==1){
			Log.v("test","profil data ");
			lancerServiceInfoProfil();
			aQui = 2;
		}else if(aQui==2){
			lancerServiceTicket();
			aQui = 3;
		}else if(aQui==3){
			lancerServiceChecks();
			aQui=4;
		}
	}
	
	/**
	 * Asks for up to 30 checks of idUser in the configured city. The servicename comes from the
	 * same string resource the handler compares against, which is how the reply is matched.
	 * messenger must already be set, which holds once onServiceConnected has run.
	 */
	private void lancerServiceChecks(){
		Message msg = Message.obtain();

			try {
				Bundle bundle = new Bundle();
				bundle.putString("servicename",getResources().getText(R.string.leschecks).toString());
				bundle.putString("userID", idUser);
				bundle.putString("nbMax", "30");
				bundle.putString("id_ville",getResources().getString(R.string.id_ville).toString());
				bundle.putString("sessionKey", ((AldeVexApp)getApplication()).getSessionKey());
				msg.setData(bundle);
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		
	}
	
	/**
	 * Maps one tag of the checks reply onto a Check, looking up the station in the local database
	 * by its id. A missing field or a bad number is only logged, and the Check is returned with
	 * whatever fields were set up to that point.
	 */
	private Check checkByJsonObject(JSONObject tagJson){
		Check check = new Check();
		try {
			
			check.setId(tagJson.get("id_tag").toString()) ;
			check.getUser().setId(Integer.parseInt(tagJson.get("id_user").toString()));
			check.getUser().setLogin(tagJson.get("author").toString());
			check.setNbOfComments(tagJson.get("nb_comment").toString());
			check.setComment(tagJson.get("comment").toString());
			DBAdapter db = new DBAdapter(this);
			Station station = db.getStation(tagJson.get("id_station").toString());	
			check.setStation(station);
			check.setId_cath(tagJson.get("id_category").toString());
			Calendar cal = Calendar.getInstance();
			// The timestamp is in seconds and Calendar expects milliseconds, so 1500 becomes
			// 1500000.
			cal.setTimeInMillis(Long.parseLong(tagJson.get("timestamp").toString())*1000);
	        Date date =cal.getTime();
			check.setCreation_date(date);
		} catch (Exception e) {
			Log.v("test", " erreur");
		}			
		return check;
	
	}
	
	/**
	 * Second request of the chain, for the badges of idUser. Its reply fills listBadge with badge
	 * ids.
	 */
	private void lancerServiceTicket(){
		Message msg = Message.obtain();

			try {
				Bundle bundle = new Bundle();
				bundle.putString("servicename",getResources().getText(R.string.getMyBadges).toString()); 
				bundle.putString("idUser",idUser);
				bundle.putString("sessionKey", ((AldeVexApp)getApplication()).getSessionKey());
				msg.setData(bundle);
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		
	}
	
	 
	
	/**
	 * First request of the chain, for the profile of idUser.
	 */
	private void lancerServiceInfoProfil(){
		Message msg = Message.obtain();
		
			try {
				Bundle bundle = new Bundle();
				bundle.putString("servicename", getResources().getText(R.string.getProfil).toString());
				bundle.putString("idUser", idUser);
				bundle.putString("sessionKey", ((AldeVexApp)getApplication()).getSessionKey());
				msg.setData(bundle);
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}
	
	  /**
	   * Receives the service replies and routes each one by its "servicename" to the profile,
	   * badges or checks branch, each of which parses the JSON in "message". Any exception inside
	   * ends in a connection error toast, including the one donnerUser throws on a bad date.
	   */
	  private Handler handler = new Handler() {
			  public void handleMessage(Message message) {
			   Bundle data = message.getData();
			   Log.v("test", "reponse du serveur");
			   final String text = data.getString("message");
			   final String serviceCall = data.getString("servicename");

			   try {
				   if (serviceCall.equals(mContext.getResources().getText(R.string.getProfil).toString())){  
					   	Log.v("test", "reponse get profil");
					   	JSONObject json = new JSONObject(text.toString());
					   	Log.v("test", "Json "+json.toString() );
					   	if (json.get("status")!=null){
					   		// Status "1" is success, "0" shows the sign-up problem message, and
					   		// any other value shows the connection message.
					   		if (json.get("status").toString().equals("1")){
					   			Log.v("test", "ok");
					   			JSONObject joResult =json.getJSONObject("result");
					   			// Only the first entry of the "user" array is read.
					   			JSONObject jsonUser = joResult.getJSONArray("user").getJSONObject(0);
					   			Log.v("test", "Json "+jsonUser.toString()); 
					   			user = new User();
					   			user.setId(Integer.parseInt(idUser));
					   			user.setLogin(jsonUser.get("login").toString());
					   			user.setEmail(jsonUser.get("email").toString());
					   			user.setCreation_date(jsonUser.get("creation_date").toString());
					   			// optString with a null fallback returns null when the key is
					   			// absent, so uid_fb is set only when the reply carries it.
					   			if (jsonUser.optString("uid_fb", null)!=null){
					   				user.setUid_fb(jsonUser.getString("uid_fb"));
					   			}
					   			Log.v("test", "BLA BLA BLA 2");
					   			// The badges request goes out before the profile is displayed, so
					   			// the chain has already advanced even if donnerUser throws.
					   			aQuiLeTour();
					   			donnerUser();
					   		}else if (json.get("status").toString().equals("0")){
					   			Log.v("test", "erreur");
					   			messageErreur(getResources().getText(R.string.message_inscription_probleme).toString());
					   		}else{
					   			messageErreur(getResources().getText(R.string.message_connection).toString());
					   		}
					   } else{
					   messageErreur(getResources().getText(R.string.message_connection).toString());
					   }
				   } else if (serviceCall.equals(mContext.getResources().getText(R.string.getMyBadges).toString())){  
					   JSONObject json = new JSONObject(text.toString());
					   	Log.v("test", "Json "+json.toString() );
					   	if (json.get("status")!=null){
					   		if (json.get("status").toString().equals("1")){
					   			JSONArray jsonArray =json.getJSONArray("result");
					   			for (int i=0;i<jsonArray.length();i++){
					   				JSONObject jsonObject  = jsonArray.getJSONObject(i);
					   				// Badge ids are appended. Since each step of the chain runs
					   				// once per instance, the list is filled once.
					   				listBadge.add(jsonObject.get("id_badge").toString());
					   			}
					   			Log.v("test", "nb badge "+listBadge.size());
					   			aQuiLeTour();
					   			// The badges tab is selected by default, so its list is shown at
					   			// once, unless the checks tab was chosen meanwhile.
					   			if (listSelected) listBadge();
					   			
					   		}else if (json.get("status").toString().equals("0")){
					   			messageErreur(getResources().getText(R.string.message_inscription_probleme).toString());
					   		}else{
					   			messageErreur(getResources().getText(R.string.message_connection).toString());
					   		}
					   } else{
					   messageErreur(getResources().getText(R.string.message_connection).toString());
					   }
			   }else if (serviceCall.equals(mContext.getResources().getText(R.string.leschecks).toString())){  
				   // The checks reply has no status check and ends the chain. The checks are stored
				   // here, and the checks list is refreshed in case its tab is already shown.
				   JSONObject json = new JSONObject(text.toString());
				  Log.v("test", "Json "+json.toString() );
				  JSONArray jArray =json.getJSONObject("result").getJSONArray("tags");
				  
				  // Each tag becomes a Check through checkByJsonObject. A tag that fails to parse
				  // still adds a partly filled Check.
				  for (int i=0;i<jArray.length();i++){
					  Check check = checkByJsonObject(jArray.getJSONObject(i));
					  listCheck.add(check);
				  }   
				  listCheckAdapter.refresh();
				  
			}              
				   
			   }
			   catch(Exception e) {
				   Log.v("test", "une erreur a eu lieu " + e.getMessage());
				   messageErreur(getResources().getText(R.string.message_connection).toString());
			   }
			   }
			  };

			  /**
			   * The service's Messenger is kept in messenger for the request methods and cleared
			   * when the service disconnects.
			   */
			  private ServiceConnection conn = new ServiceConnection() {
			  
			  public  void onServiceConnected(ComponentName className, IBinder binder) {
			   
			   messenger = new Messenger(binder);
			   // Only the first connection starts the chain; rebinding after a later onResume does
			   // not restart it.
			   if (firstTime){
				   Log.v("test", "BLA BLA BLA");
				   aQuiLeTour();
				   firstTime = false;
			   }
			  }

			  public void onServiceDisconnected(ComponentName className) {
			   messenger = null;
			  }
			  };
			  
			/**
			 * Binds the service on every resume, passing a Messenger around handler in the
			 * "MESSENGER" extra so replies reach this activity. onPause unbinds, so each bind is
			 * paired with one unbind.
			 */
			@Override
			protected void onResume() {
			  super.onResume();
			  Intent intent = new Intent(this, AuthentificationService.class);
			 
			  // This local Messenger is the reply channel, separate from the messenger field that
			  // sends requests.
			  Messenger messenger = new Messenger(handler);
			  intent.putExtra("MESSENGER", messenger);
			  Log.v("test", "bind le service dans profil");
			  bindService(intent, conn, Context.BIND_AUTO_CREATE);
			  
			}

			@Override
			protected void onPause() {
			  super.onPause();
			  unbindService(conn);
			}
			
			private void messageErreur(String typeErreur){
				Toast toast = Toast.makeText(this, typeErreur,Toast.LENGTH_LONG);
				toast.show();	
			}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_mon_profil, menu);
		return true;
	}
	
	/**
	 * Shows the badges: hands the adapter the list, attaches it to the shared listView and
	 * refreshes it.
	 */
	private void listBadge(){
		listBadgesAdapter.setLsBadge(listBadge);
		listView.setAdapter(listBadgesAdapter);
		listBadgesAdapter.refresh();	
		
	}
	
	/**
	 * Same for the checks. Switching tabs swaps the adapter on one ListView rather than switching
	 * views.
	 */
	private void listChecks(){
		listCheckAdapter.setListOfCheck(listCheck);
		listView.setAdapter(listCheckAdapter);
		listCheckAdapter.refresh();

		
		
	}
	
	/**
	 * Shows the login, and first the raw creation date, which is then replaced by a formatted one.
	 * The server text must match yyyy-MM-dd HH:mm:ss. If parsing fails an IllegalArgumentException
	 * is thrown, the raw date stays and the picture is not loaded.
	 */
	private void donnerUser(){
		tvNameUser.setText(user.getLogin());
		tvDateCreation.setText(user.getCreation_date());
		Date leDate = new Date();
		try {
			// Le serveur donne l'heure sur 24 h, d'où "HH".
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			leDate = format.parse(user.getCreation_date());
			DateInGoodFormat dateGoodFormat = new DateInGoodFormat();
			dateGoodFormat.setDate(leDate);
			tvDateCreation.setText(dateGoodFormat.dateBonFormat());
			
			// loads the profile picture, delivered back through newPicture()
			new GestionPhotoCache(this, user);
		} catch (Exception e) {
			throw new IllegalArgumentException();
	    }
		
	}
	
	
	//retour des images cache
		public void newPicture(Bitmap newPicture){
			// Only a non-null bitmap with positive width is shown, and only then does the image
			// become clickable to open it full screen.
			if (newPicture!=null && newPicture.getWidth()>0){
				imageProfil.setImageBitmap(newPicture);   
				imageProfil.refreshDrawableState();  	
				imageProfil.setClickable(true);
				imageProfil.setOnClickListener(this);
			}
			
		}
		
		/**
		 * Highlights the selected tab, chosen from listSelected, with the comment cell color and
		 * paints the other one white.
		 */
		private void designOngletsButton(){
			if (listSelected){
				btBadges.setBackgroundColor(getResources().getColor(R.color.fond_cell_comment));
				btChecks.setBackgroundColor(Color.WHITE);
			}else{
				btBadges.setBackgroundColor(Color.WHITE);
				btChecks.setBackgroundColor(getResources().getColor(R.color.fond_cell_comment));
			}
			
		}
		
		
		
		/**
		 * Tab clicks switch the list and listSelected. The tab colors are repainted after any
		 * click, picture clicks included.
		 */
		@Override
		public void onClick(View v) {
			if (v==btBadges){
				listBadge();
				listSelected = true;
			}else if (v==btChecks){
				listChecks();
				listSelected = false;
			}else if (v==imageProfil){
				pictureFullScreen();
			}
			designOngletsButton();
			
		}
		
		/**
		 * The user is passed through the application, where PictureFullScreen reads it back with
		 * getUserSelect.
		 */
		private void pictureFullScreen(){
			AldeVexApp cmmApp = (AldeVexApp)getApplication();
			cmmApp.setUserSelect(user);
			Intent intent = new Intent(this, PictureFullScreen.class);
			startActivity(intent);
		}
		
		//Menu
		
		/*
		 * Gestion du menu
		 */
		private ArrayList<MenuActivity> getMenuArray(){
			
			// Builds the side menu entries in display order: CheckList, PlanActivity,
			// LogoutActicity. onItemClick reads these same positions.
			ArrayList<MenuActivity> list = new ArrayList<MenuActivity>();
			Intent intent =new Intent(this, CheckList.class);
			MenuActivity menu =new MenuActivity(0, "Activité", intent);
			list.add(menu);

			Intent intent1 =new Intent(this, PlanActivity.class);
			MenuActivity menu1 =new MenuActivity(0, "Plan", intent1);
			list.add(menu1);
			Intent intent2 =new Intent(this, LogoutActicity.class);
			MenuActivity menu2 =new MenuActivity(0, "Logout", intent2);
			list.add(menu2);
			
			return list;
			
		}
	  
}
