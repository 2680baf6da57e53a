/*
 * Shows one selected check (its author, station, comment and date), lists the comments posted on
 * it and lets the user add one. Comments travel through a bound AuthentificationService. onResume
 * binds and hands the service a Messenger that wraps handler. onServiceConnected stores the
 * service's Messenger and asks for the comment list, and each reply arrives in handler keyed by
 * its servicename. The fetched list goes to ListAdapterComments, which draws each entry with
 * ListCommentCellView. A new comment passes verifierComment and is sent by
 * lancerServiceNewComment; its reply closes the loading dialog and, on success, ends the activity.
 */
package com.aldevex.application.android.checkmymetroparis.comment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.application.android.checkmymetroparis.ADToShow;
import com.aldevex.application.android.checkmymetroparis.AldeVexApp;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.model.Commentaire;
import com.aldevex.application.android.checkmymetroparis.profil.MonProfilActivity;
import com.aldevex.application.android.checkmymetroparis.service.AuthentificationService;
import com.aldevex.application.android.checkmymetroparis.tools.DateInGoodFormat;
import com.aldevex.application.android.checkmymetroparis.tools.DialogueChargement;
import com.aldevex.application.android.checkmymetroparis.tools.GestionPhotoCache;
import com.facebook.widget.ProfilePictureView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsCheck extends Activity {

	LinearLayout llDetails;
	ImageView imageProfil;
	TextView nameUser, stationCheck, commentCheck, dateCheck;
	ListView listViewComments;
	ListAdapterComments listAdapter;
	Button validerComment;
	EditText editComment;
	Context mContext;
	Check theCheck;
	/**
	 * Messenger pointing at the service, set in onServiceConnected and cleared on disconnect; it
	 * is null until the first bind completes, so a send made before then fails.
	 */
	Messenger messenger = null;
	private ProgressBar progress;
	/**
	 * Replaced by a new list on each successful fetch in handler, and the adapter is then given
	 * that same reference.
	 */
	ArrayList<Commentaire> listComments = new ArrayList<Commentaire>();
	ProfilePictureView profile;
	private DialogueChargement chargementdialog;
	private SASBannerView mBannerView;
	private SASAdView.AdResponseHandler bannerResponseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_check);
		mContext = this;
		AldeVexApp cmmApp = (AldeVexApp) getApplication();
		// The check to show comes from the application object and must be non-null, since onCreate
		// and every request dereference it.
		theCheck = cmmApp.getCheckSelect();
		llDetails = (LinearLayout) findViewById(R.id.lldetails);
		imageProfil = (ImageView) findViewById(R.id.image_profil);
		nameUser = (TextView) findViewById(R.id.txt_name_user);
		stationCheck = (TextView) findViewById(R.id.lieucheck);
		commentCheck = (TextView) findViewById(R.id.commentcheck);
		dateCheck = (TextView) findViewById(R.id.datecheck);
		listViewComments = (ListView) findViewById(R.id.listcomment);
		validerComment = (Button) findViewById(R.id.bt_valider_comment);
		editComment = (EditText) findViewById(R.id.et_commentaire);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		// le bouton recoit le focus par defaut
		validerComment.requestFocus();

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Each text column is the display width minus 200 pixels, e.g. 880 px on a 1080-pixel-wide
		// screen.
		nameUser.setWidth(size.x - 200);
		stationCheck.setWidth(size.x - 200);
		commentCheck.setWidth(size.x - 200);

		// Le focus tactile n'est pas active par defaut
		editComment.setFocusable(true);
		editComment.setFocusableInTouchMode(false);

		// The first touch turns on touch-mode focus and takes focus; returning false lets the
		// EditText still handle the touch itself, such as placing the cursor.
		editComment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editComment.setFocusableInTouchMode(true);
				editComment.requestFocus();
				return false;
			}
		});

		listAdapter = new ListAdapterComments(this);
		listViewComments.setAdapter(listAdapter);

		// With no comments recorded, the spinner is hidden at once and refresh shows the adapter's
		// single no-comment cell; otherwise the spinner stays until handler receives the list. The
		// count is compared as the string "0".
		if (theCheck.getNbOfComments().equals("0")) {
			progress.setVisibility(View.GONE);
			listAdapter.refresh();
		} else {
			progress.animate();
		}

		nameUser.setText(theCheck.getUser().getLogin());
		stationCheck.setText(theCheck.getStation().getName());
		commentCheck.setText(theCheck.getComment());
		DateInGoodFormat dateString = new DateInGoodFormat();
		dateString.setDate(theCheck.getCreation_date());
		dateCheck.setText(dateString.dateBonFormat());

		// Au clic sur les details du user ( photo et prenom )
		llDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MonProfilActivity.class);
				// The profile screen receives the author's id as a string extra named id_user.
				intent.putExtra("id_user", Integer.toString(theCheck.getUser()
						.getId()));
				startActivity(intent);
			}
		});

		// Verif commentaire et envoi
		validerComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (verifierComment()) {
					lancerServiceNewComment();
				}
			}
		});

		// PUB EN BAS DISPLAY + size
		this.listViewComments.setPadding(0, 0, 0, 165);
		// banner view
		this.mBannerView = (SASBannerView) findViewById(R.id.sasad);
		// The ad helper is given its page id, banner view, response handler and context before
		// displayAd is called.
		ADToShow ad = new ADToShow();
		ad.setPageId("294290");
		ad.setmBannerView(mBannerView);
		ad.setBannerResponseHandler(bannerResponseHandler);
		ad.setmContext(this);
		ad.displayAd();

	}

	public void newPicture(Bitmap newPicture) {
		// A null or zero-width bitmap is ignored, so the current image stays.
		if (newPicture != null && newPicture.getWidth() > 0) {
			imageProfil.setImageBitmap(newPicture);
			imageProfil.refreshDrawableState();
		}
	}

	/**
	 * Sends the new comment to the service. messenger is set only once onServiceConnected has run;
	 * before that, or if sending fails, the error is shown and the loading dialog closed. Otherwise
	 * the loading dialog stays up until the setCommentTag reply reaches handler.
	 */
	private void lancerServiceNewComment() {

		// lancer le dialog chargement
		chargementdialog = new DialogueChargement();
		chargementdialog.setMessageChargement(getResources()
				.getText(R.string.chargement_inscription).toString());
		chargementdialog.show(getFragmentManager(),
				"Envoi du commentaire en cours");

		Message msg = Message.obtain();
		try {
			AldeVexApp cmm = (AldeVexApp) getApplication();
			Bundle bundle = new Bundle();
			bundle.putString("servicename", getResources()
					.getText(R.string.setCommentTag)
					.toString());
			bundle.putString("sessionKey", cmm.getSessionKey());
			bundle.putString("idTag", theCheck.getId());
			// The text is sent as typed; verifierComment has already limited it to 1 to 249
			// characters.
			bundle.putString("comment", editComment.getText().toString());
			msg.setData(bundle);
			messenger.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
			messageErreur(getResources().getText(
					R.string.message_envoi_formalaire).toString());
			chargementdialog.dismiss();
		}

	}

	/**
	 * Accepts 1 to 249 characters. An empty field or one of 250 characters returns false, and the
	 * click then does nothing, with no message shown.
	 */
	private Boolean verifierComment() {
		Boolean valid = false;
		if (editComment.getText().length() > 0
				&& editComment.getText().length() < 250) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Receives the service's replies: servicename says which request a reply answers and message
	 * holds the JSON response text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			Bundle data = message.getData();
			Log.v("test", "dans handler comments ");
			String text = data.getString("message");
			String serviceCall = data.getString("servicename");

			// Any exception here, such as unparseable JSON, a missing key or a missing
			// servicename, ends in the connection-error toast.
			try {

				if (serviceCall
						.equals(mContext
								.getResources()
								.getText(
										R.string.getCommentTag)
								.toString())) {

					JSONObject json = new JSONObject(text.toString());
					JSONArray jArray;

					if (json.get("status") != null) {
						// Status "1" carries result.comments, and each entry needs id_comment_tag,
						// id_user, comment and first_name. If one is missing, the reply falls to
						// the catch below and the adapter keeps its previous list.
						if (json.get("status").toString().equals("1")) {

							jArray = json.getJSONObject("result").getJSONArray(
									"comments");
							listComments = new ArrayList<Commentaire>();

							for (int i = 0; i < jArray.length(); i++) {

								JSONObject commentJson = jArray
										.getJSONObject(i);

								Commentaire comment = new Commentaire();
								comment.setCheck(theCheck);

								comment.setId(commentJson.get("id_comment_tag")
										.toString());
								comment.setIdUser(commentJson.get("id_user")
										.toString());
								comment.setComment(commentJson.get("comment")
										.toString());
								comment.setFirst_name(commentJson.get(
										"first_name").toString());

								listComments.add(comment);

							}
							listAdapter.setListComments(listComments);
							listViewComments.refreshDrawableState();

							// Hiding the spinner here covers the case where onCreate left it
							// visible.
							if (progress.getVisibility() != View.GONE) {
								progress.setVisibility(View.GONE);
							}
							listAdapter.refresh();

						} else if (json.get("status").toString().equals("0")) {

							messageErreur(getResources()
									.getText(
											R.string.message_inscription_probleme)
									.toString());

						} else {

							messageErreur(getResources().getText(
									R.string.message_connection).toString());

						}
					} else {
						messageErreur(getResources().getText(
								R.string.message_connection).toString());
					}

					// Reached after every status branch, error ones included, as long as nothing
					// above threw.
					new GestionPhotoCache(mContext, theCheck.getUser());

				} else if (serviceCall
						.equals(mContext
								.getResources()
								.getText(
										R.string.setCommentTag)
								.toString())) {

					// on desactive le dialog d'envoi, meme si la reponse ne se lit pas
					chargementdialog.dismiss();
					// Status "1" shows the success text through messageErreur and closes the
					// screen, and "0" shows the error text. Any other status gives no feedback
					// beyond the closed dialog.
					JSONObject json = new JSONObject(text.toString());

					if (json.get("status") != null) {

						if (json.get("status").toString().equals("1")) {

							messageErreur(getResources().getString(
									R.string.message_comment_ok));
							finishActivity();

						} else if (json.get("status").toString().equals("0")) {

							messageErreur(getResources().getString(
									R.string.message_comment_erreur));

						}
					}

				} else if (serviceCall
						.equals(mContext
								.getResources()
								.getText(
										R.string.getCommentTag)
								.toString())) {

				}

			} catch (Exception e) {
				messageErreur(getResources().getText(
						R.string.message_connection).toString());

			}
		}

	};

	/**
	 * Shows the given text as a long toast; also used for the success message.
	 */
	private void messageErreur(String typeErreur) {
		Toast toast = Toast.makeText(CommentsCheck.this, typeErreur,
				Toast.LENGTH_LONG);
		toast.show();
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established; the service is reached through a Messenger.
			messenger = new Messenger(service);
			// Fetching starts only once the connection exists, so every bind from onResume reloads
			// the comments.
			lancerServiceComments();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			messenger = null;
		}
	};

	/**
	 * Requests the check's comments with the session key and check id; handler's getCommentTag
	 * branch handles the reply.
	 */
	private void lancerServiceComments() {
		Message msg = Message.obtain();
		try {
			AldeVexApp cmm = (AldeVexApp) getApplication();
			Bundle bundle = new Bundle();
			bundle.putString("servicename", getResources()
					.getText(R.string.getCommentTag)
					.toString());
			bundle.putString("sessionKey", cmm.getSessionKey());
			bundle.putString("idTag", theCheck.getId());
			msg.setData(bundle);
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
			messageErreur(getResources().getText(
					R.string.message_envoi_formalaire).toString());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_comments_check, menu);
		return true;
	}
	
	private void finishActivity(){
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, AuthentificationService.class);
		// This local Messenger wraps handler and is the reply channel the service receives in the
		// MESSENGER extra. It is separate from the messenger field, which points at the service.
		Messenger messenger = new Messenger(handler);
		intent.putExtra("MESSENGER", messenger);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("test", "on unbind un coup ?");
		// Pairs with the bind in onResume, so each resume opens a fresh connection.
		unbindService(conn);
	}

}
