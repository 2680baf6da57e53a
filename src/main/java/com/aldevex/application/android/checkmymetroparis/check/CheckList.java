package com.aldevex.application.android.checkmymetroparis.check;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldevex.application.android.checkmymetroparis.ADToShow;
import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.LogoutActicity;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.comment.CommentsCheck;
import com.aldevex.application.android.checkmymetroparis.menu.CollapseAnimation;
import com.aldevex.application.android.checkmymetroparis.menu.ExpandAnimation;
import com.aldevex.application.android.checkmymetroparis.menu.ListMenuAdapter;
import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.model.Filter;
import com.aldevex.application.android.checkmymetroparis.model.MenuActivity;
import com.aldevex.application.android.checkmymetroparis.model.Station;
import com.aldevex.application.android.checkmymetroparis.plan.PlanActivity;
import com.aldevex.application.android.checkmymetroparis.profil.MonProfilActivity;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DBAdapter;
import com.aldevex.application.android.checkmymetroparis.tools.DialogExit;
import com.markupartist.android.widget.PullToRefreshListView;
import com.markupartist.android.widget.PullToRefreshListView.OnRefreshListener;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen: a pull-to-refresh list of checks fetched through AuthentificationService, plus a
 * sliding side menu. listOfCheck is the single list that the adapter also holds.
 */
public class CheckList extends Activity implements OnClickListener {
	// ad
	private SASBannerView mBannerView;
	private SASAdView.AdResponseHandler bannerResponseHandler;
	private SASAdView.AdResponseHandler bannerResponseHandlerInt;
	
	//debut
	Messenger messenger = null;
	
	private PullToRefreshListView listCheck;
	//liste à afficher
	ArrayList<Check> listOfCheck = new ArrayList<Check>();
	
	
	/**
	 * true means the next request reloads from the top; CheckListAdapter sets it to false when the
	 * last row is drawn, to load more, and the handler sets it back to true once that reply is read.
	 */
	public Boolean reloadDebutList = true;
	
	//ids des checks déjà reçus du serveur pour cette liste, affichés ou écartés par le filtre
	private HashSet<String> idsRecus = new HashSet<String>();
	
	//les ImageView pour faire un check et filtrer les cath check
	private ImageView faireCheck,filterCath;
	
	//l'adater pour la list
	private CheckListAdapter listAdapter;
	
	private Context mContext;

	//taille de l'ecran de l'utilisateur permet une refatorisation taile des elements selon la taille de l'ecran
	private DisplayMetrics metrics;
	
	private LinearLayout slidingPanel;
	
	private RelativeLayout headerPanel;
	
	private int panelWidth;
	
	private boolean isExpanded;
	
	private ImageView menuViewButton;
	
	private RelativeLayout menuPanel;
	
	private ListMenuAdapter listMenuAdapter;
	
	private ListView menuListActivity;
	
	private LinearLayout llButtons;
	
	private ArrayList<MenuActivity> menuActivity = new ArrayList<MenuActivity>();
	
	LayoutParams headerPanelParameters;
	LayoutParams listViewParameters;
	FrameLayout.LayoutParams menuPanelParameters;
	FrameLayout.LayoutParams slidingPanelParameters;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_list);
		
		//lancer l'ad

		ADToShow instanceAd = new ADToShow();
		instanceAd.setFormatId(7136);
		instanceAd.setPageId("294296");
		instanceAd.setmStandardBannerType(false);
		//instancier la methode pour l'interstitial
		instanceAd.setInterstitialResponseHandler(bannerResponseHandlerInt);
		//passer le context
		instanceAd.setmContext(this);
		//demarer l'ad
		instanceAd.displayAd();
		
		
		
		//traitement menus
	    metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // The menu takes 75% of the screen width, e.g. 1080 px gives 810 px.
	    panelWidth = (int) ((metrics.widthPixels)*0.75);
		headerPanel = (RelativeLayout) findViewById(R.id.header);
		// rajouter la taille de l'ecran
		headerPanelParameters = (LayoutParams) headerPanel.getLayoutParams();
		headerPanelParameters.width = metrics.widthPixels;
		headerPanel.setLayoutParams(headerPanelParameters);
		//ajout sliding panel
		slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		// The sliding panel is exactly one screen wide, so moving it by 0.75 of its own width, as
		// the animations below do, shifts it by panelWidth and uncovers the whole menu.
		slidingPanelParameters.width= metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);
		menuListActivity = (ListView) findViewById(R.id.list_menu_acti);
		menuActivity= getMenuArray();
		listMenuAdapter = new ListMenuAdapter(menuActivity, this);
		menuListActivity.setAdapter(listMenuAdapter);
		//menu
		menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);
		menuPanelParameters = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
		menuPanelParameters.width = panelWidth;
		menuPanel.setLayoutParams(menuPanelParameters);
		menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
		menuViewButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {	
					// isExpanded must stay in step with the last animation started, or the next
					// tap plays the wrong one.
					if(!isExpanded){
						isExpanded = true;
						new ExpandAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
					}else{
						isExpanded = false;
						new CollapseAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
					}
			}
		});
		
		
		//declarer la pull to refresh list
		listCheck = (PullToRefreshListView)findViewById(R.id.lst_check);
		faireCheck = (ImageView) findViewById(R.id.btcheck);
		filterCath = (ImageView) findViewById(R.id.btfilter);
		this.mContext = this;
		
		
		faireCheck.setOnClickListener(this);
		filterCath.setOnClickListener(this);
		
		
		
		//ajouter les image par jave au clik check & flter
		ajouterButtonCheckAndFilter();
		
		//création de l'adapter
		listAdapter = new CheckListAdapter(this);
		listCheck.setAdapter(listAdapter);
		

		
		//listner du clique sur un item de la liste
		listCheck.setOnItemClickListener(
			
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// envoi vers comments check (position décalée par l'en-tête de la liste)
						Intent intent = new Intent(mContext, CommentsCheck.class);
						AldeVexApp cmmApp = (AldeVexApp)mContext.getApplicationContext();
						cmmApp.setCheckSelect(listOfCheck.get(position-1));
						startActivity(intent);
						
					}
				});
		
		
		
		//listner du menu
		menuListActivity.setOnItemClickListener(
				new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
				// 	Lancement de l'activité
				startActivity(menuActivity.get(position).getActivity());
				// Finishing removes this list from the back stack, so Back from the opened screen
				// does not return here.
				finish();
			}
		});
		
		
		//ad smart
		/**********
		 * AD 
		 **********/

        mBannerView = (SASBannerView) findViewById(R.id.sasad);
		
		// lancer la pub
		ADToShow instanceAd1 = new ADToShow();
		instanceAd1.setPageId("294291");
		instanceAd1.setmBannerView(mBannerView);
		instanceAd1.setBannerResponseHandler(bannerResponseHandler);
		instanceAd1.setmContext(this);
		instanceAd1.displayAd();
		
	}
	/**
	 * Back does not call super, so the activity only closes through the exit dialog.
	 */
	public void onBackPressed() {
			DialogExit chargementexit = new DialogExit();
			chargementexit.setContext(this);
			chargementexit.setMessageChargement(getResources().getText(R.string.message_quitter).toString());
			chargementexit.show(getFragmentManager(),"");
	    }
	
	
	/**
	 * pour lancer la recherche des check et cela via le service authentification
	 */
	public void lancerServiceRechercheChecks(){
		// faire appele du service  parlent avec serveur et au retour faire l'augmentaion de la liste
		// le listOfCheck va contenir les différent chech afficher 
		//construction du messenger pour recuperer la reponse du service
		
		Message msg = Message.obtain();
		// messenger must be the service's messenger set in onServiceConnected. If it is null, the
		// generic catch only logs it and no request is sent.
		try {
			Bundle bundle = new Bundle();
			bundle.putString("servicename", getResources().getText(R.string.leschecks).toString());
			AldeVexApp cmm = (AldeVexApp)getApplication();
			bundle.putString("id_ville", getResources().getString(R.string.id_ville).toString());
			if(reloadDebutList){
				bundle.putString("nbMax",getResources().getString(R.string.nbmax).toString());
				
				if(listOfCheck.size()>0){
					// The id goes through Integer, so "007" is sent as "7". An id that is not
					// numeric throws, and the generic catch stops the whole request.
					bundle.putString("lastTagId",Integer.toString(Integer.valueOf(listOfCheck.get(0).getId())));
				}
				
				
			}else{
				// When loading more, it asks again for every row received for this list, plus 5. For
				// example, 20 received asks for 25, and the handler skips the 20 already received.
				bundle.putString("nbMax",Integer.toString(idsRecus.size()+5));
				
			}
			bundle.putString("fromCommentId", "0");
			
			bundle.putString("sessionKey", cmm.getSessionKey());
			//ajouter un message au zone envoyée
			msg.setData(bundle);
			
			//envoyer le message via messager
			messenger.send(msg);
		}catch (RemoteException e) {
			Log.v("test","erreur is =>"+e.getMessage());
			e.printStackTrace();
		}catch(Exception e){
			Log.v("test","erreur is =>"+e.getMessage());
		}
		
		//listner de la pullrefresh qui lance le chargement des nv données
		listCheck.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				// A pull gesture always restarts from the top. The listener is set again on every
				// call and replaces the previous one.
				reloadDebutList=true;
				lancerServiceRechercheChecks();
			}
		});
		
	}
	
	private void messageErreur(String typeErreur) {
		Toast.makeText(this, typeErreur, Toast.LENGTH_LONG).show();
	}
	/**
	 * methode pour obtenir l'objet checl a partire de jsonobject
	 */
	private Check checkByJsonObject(JSONObject tagJson){
		// Builds one Check from a tag. If a key is missing or a number fails to parse, the fields
		// set before the failure are kept and the partly filled check is still returned.
		Check check = new Check();
		try {
			check.setId(tagJson.get("id_tag").toString());
			check.getUser().setId(Integer.parseInt(tagJson.get("id_user").toString()));
			check.getUser().setLogin(tagJson.get("author").toString());
			check.setNbOfComments(tagJson.get("nb_comment").toString());
			check.setComment(tagJson.get("comment").toString());
			//construich la station a partie l'id 
			DBAdapter db = new DBAdapter(this);
			// A new DBAdapter is created for every tag parsed.
			Station station = db.getStation(tagJson.get("id_station").toString());
			check.setStation(station);	
			check.setId_cath(tagJson.get("id_category").toString());
			//date
			Calendar cal = Calendar.getInstance();
			// The server timestamp is in seconds. For example, 1500 becomes 1,500,000 ms.
			cal.setTimeInMillis(Long.parseLong(tagJson.get("timestamp").toString())*1000);
			Date date = cal.getTime();
			check.setCreation_date(date);
			
		}catch (Exception e) {
			Log.v("test"," erreur");
		}
		
		return check;
	}
	/**
	 * methode qui recoit le checkJSson resulta de la recherche l'objet et ajout a la liste
	 */
	private Handler handler = new Handler() {
		// Receives the service reply on the main thread and merges its tags into listOfCheck.
		@Override
		public void handleMessage(Message message) {
			Bundle data = message.getData();
			String result = data.getString("message");
			try {
				// A reply with no "message" key, or any parse error, ends in the catch: the list is
				// left as it was, the error is shown and the pull-to-refresh indicator completes.
				JSONObject json = new JSONObject(result.toString()); 
				Log.v("test", " new json =>"+json.toString());
				
				JSONArray jArray = json.getJSONObject("result").getJSONArray("tags");
				//une réponse de suite de liste lue, la demande suivante recharge depuis le haut
				boolean suiteDeListe = !reloadDebutList;
				reloadDebutList = true;
				int tailleAvant = listOfCheck.size();
				
				AldeVexApp cmmApp = (AldeVexApp) mContext.getApplicationContext();
				
				for (int i = 0 ; i< jArray.length();i++){
					JSONObject tagJson = jArray.getJSONObject(i);
					//les lignes déjà reçues pour cette liste (affichées ou filtrées) sont sautées
					if(!idsRecus.add(tagJson.optString("id_tag"))){
						continue;
					}
					Check check = checkByJsonObject(tagJson);
					// ajouter le test pour le fitre
					
					if(cmmApp.getListFilter().size()>0){
						// With filters set, a check is kept only if a filter with its category has
						// etat true, once for each such filter. A category missing from the filter
						// list is dropped.
						for (int j=0; j<cmmApp.getListFilter().size();j++){
							if(cmmApp.getListFilter().get(j).getCathCheck().equals(check.getId_cath())){
								if(cmmApp.getListFilter().get(j).getEtat()){
									listOfCheck.add(check);
								}
							}
						}
					}else{
						listOfCheck.add(check);
					}
				}
				//une suite de liste qui n'ajoute aucun check ne redessine pas la liste : redessinée,
				//sa dernière ligne redemanderait la suite sans fin
				if(suiteDeListe && listOfCheck.size()==tailleAvant){
					return;
				}
				//si la liste est > 0 on trie ds les ordre
				if(listOfCheck.size()>0){
					//trier la liste avant pour inscire parmis de dernier
					Collections.sort(listOfCheck);
					// recupere l'ancienne position de la list au moment de refresh 
					Integer positionList = listCheck.getFirstVisiblePosition(); 
					//retourner la liste dans l'adapter
					listAdapter.setListCheck(listOfCheck);
					listAdapter.refresh();
					listCheck.refreshDrawableState();
					listCheck.onRefreshComplete();
					// Restores the first visible row after the data change, so a refresh does not
					// jump back to the top. Row 0 is left as is.
					if(positionList!=0){
						listCheck.setSelection(positionList);
					}
					
				}else{
					listCheck.onRefreshComplete();
					listAdapter.setListCheck(listOfCheck);
					listAdapter.refresh();
					listCheck.refreshDrawableState();
				}
				
			}catch(Exception e){
				messageErreur(getResources().getText(R.string.message_connection).toString());
				listCheck.onRefreshComplete();
			}
			
		}
	};
	//le service connexion
	private ServiceConnection conn = new ServiceConnection(){

		// Every bind in onResume fetches the list again from here.
		public void onServiceConnected(ComponentName arg0, IBinder binder) {
			//lancemente 
			messenger = new Messenger(binder);
			lancerServiceRechercheChecks();
		}
		public void onServiceDisconnected(ComponentName arg0) {
			messenger = null;
		}
	};
	
	
	@Override
	protected void onResume() {
	super.onResume();
	 // execution du service 
	  Intent intent = new Intent(this, AuthentificationService.class);
	  // Until onServiceConnected replaces it, messenger wraps this activity's own handler. The
	  // same object goes to the service as the reply address.
	  messenger = new Messenger(handler);
	  intent.putExtra("MESSENGER", messenger);
	  // Bound in onResume and unbound in onPause, so the two calls stay paired across each pause
	  // and resume. BIND_AUTO_CREATE starts the service if needed.
	  bindService(intent, conn, Context.BIND_AUTO_CREATE);
	  Log.v("test","on Resum");
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_check_list, menu);
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("test","on pause ?");
		unbindService(conn);
	}
	/**
	 * methode qui permet d'ajouter les images au  du bouton check + bouton filter
	 *
	 */
	private void ajouterButtonCheckAndFilter() {
		
		
		//ajouter les images btcheck & filtere 
		Integer espaceCheckAndFilter=10;
		
		Bitmap imageCheckBtn = BitmapFactory.decodeResource(getResources(),	R.drawable.bt_check_big);
		Bitmap imageFilter = BitmapFactory.decodeResource(getResources(),	R.drawable.filter_btn);
		//taille de l'ecran
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size); 
       
        //preparer la taille en rappor avec la taille  de l'écran
	    Double newWidthBtnCheck = (size.x-espaceCheckAndFilter)*0.8;
	    // The check button takes 80% of the screen width minus 10 px, keeping its aspect ratio.
	    // For example, 720 px and a 400x100 image give 568x142.
	    Double newHeightBtnCheck = imageCheckBtn.getHeight()*newWidthBtnCheck/imageCheckBtn.getWidth();
	   
	    
		//4- Reteouner l'image résultat aprés avoir définir ses dimantions
		imageCheckBtn = Bitmap.createScaledBitmap(imageCheckBtn, newWidthBtnCheck.intValue(), newHeightBtnCheck.intValue(), true);
		// The filter image is then scaled to the same height, keeping its own ratio, so both
		// buttons line up. For example, 100x100 becomes 142x142.
		faireCheck.setImageBitmap(imageCheckBtn);
		
		//resize filtre
      		//calculer new width
      		Double newWidthImageFilter = ((imageFilter.getWidth()*newHeightBtnCheck)/imageFilter.getHeight());
      		
      		// finish load
      		imageFilter = Bitmap.createScaledBitmap(imageFilter, newWidthImageFilter.intValue(), newHeightBtnCheck.intValue(), true);
      		//image set
      		filterCath.setImageBitmap(imageFilter);
      		
		
		
	}

	/**
	 * operation a faire aprés le clique
	 */
	@Override
	public void onClick(View view) {
		if(view == faireCheck ){
			Intent intent = new Intent(this,MakeACheck.class);
			startActivity(intent);
		}
		if(view== filterCath){
			//lancer l'activite qui permet de lancer les filter
			Intent intent = new Intent(this, FilterCathCheck.class);
			// Request code 2 is not checked in onActivityResult.
			startActivityForResult(intent, 2);
		}
		
	}
	/**
	 * methode pour filtrer la liste selon les parametre 
	 */
	private void filtrerList(){
		//parcour la liste 
		AldeVexApp cmmApp = (AldeVexApp)getApplication();
		if(cmmApp.getListFilter().size()>0){
			for (int i=0; i< listOfCheck.size();i++){
				for (int j=0; j<cmmApp.getListFilter().size();j++){
					if(listOfCheck.get(i).getId_cath().equals(cmmApp.getListFilter().get(j).getCathCheck())){
						if(!cmmApp.getListFilter().get(j).getEtat()){
							listOfCheck.remove(listOfCheck.get(i));
						}
					}
				}
			}
			//update l'adapter et notifier la liste
			listAdapter.setListCheck(listOfCheck);
			listAdapter.refresh();
			listCheck.refreshDrawableState();
		}
	}
	
	
	/**
	 * lors du retour recevoir 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Any return clears listOfCheck and the ids received, and the adapter shows the empty list
		// until the next reply.
		listOfCheck= new ArrayList<Check>();
		idsRecus = new HashSet<String>();
		listAdapter.setListCheck(listOfCheck);
		listAdapter.refresh();
		Integer[] compteur = {0,0};
		//si tous les filtres ont le même état, vider la liste des filtres
		AldeVexApp cmmApp = (AldeVexApp)getApplication();
		for(int i=0;i<cmmApp.getListFilter().size();i++){
			if(cmmApp.getListFilter().get(i).getEtat()){
				compteur[0]=compteur[0]+1;
			}else{
				compteur[1]=compteur[1]+1;
			}
		}
		// All enabled, all disabled, or an empty list (0 == 0) clears the filters, so the next
		// reply shows every category. For example, six filters all false give {0,6}.
		if((compteur[0]==cmmApp.getListFilter().size())|| (compteur[1]==cmmApp.getListFilter().size())){
			//vider la liste
			ArrayList<Filter> list = new ArrayList<Filter>();
			cmmApp.setListFilter(list);
		}
	}
    

	
	/**
	 * Menu clicks index this list by position, so the order here is the display order.
	 */
	private ArrayList<MenuActivity> getMenuArray(){
		ArrayList<MenuActivity> list = new ArrayList<MenuActivity>();
		
		Intent intent = new Intent(this,MonProfilActivity.class);
		MenuActivity menu= new MenuActivity(0, "Mon profil", intent);
		list.add(menu);
		
		Intent intent1 = new Intent(this,PlanActivity.class);
		MenuActivity menu1= new MenuActivity(0, "Plan", intent1);
		list.add(menu1);
		
		Intent intent2 = new Intent(this,LogoutActicity.class);
		MenuActivity menu2= new MenuActivity(0, "Logout", intent2);
		list.add(menu2);
		
		return list;
	}

}
