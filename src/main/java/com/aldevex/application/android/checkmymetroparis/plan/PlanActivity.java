/*
 * Shows the metro map in a TouchImageView zoomable up to 4x, beside a side menu. onCreate sizes
 * the header and sliding panel to the screen width and the menu panel to 75% of it, then fills the
 * menu from getMenuArray. The menu button toggles isExpanded and starts ExpandAnimation or
 * CollapseAnimation, which leave the panel's left margin at panelWidth or 0. A menu entry starts
 * its Intent and finishes this screen, and Back asks for confirmation through DialogExit.
 */
package com.aldevex.application.android.checkmymetroparis.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aldevex.application.android.checkmymetroparis.LogoutActicity;
import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.check.CheckList;
import com.aldevex.application.android.checkmymetroparis.menu.CollapseAnimation;
import com.aldevex.application.android.checkmymetroparis.menu.ExpandAnimation;
import com.aldevex.application.android.checkmymetroparis.menu.ListMenuAdapter;
import com.aldevex.application.android.checkmymetroparis.model.MenuActivity;
import com.aldevex.application.android.checkmymetroparis.profil.MonProfilActivity;
import com.aldevex.application.android.checkmymetroparis.tools.DialogExit;
import com.aldevex.application.android.checkmymetroparis.tools.TouchImageView;

import java.util.ArrayList;

/**
 * Le plan du métro, que l'on agrandit et déplace au doigt, avec le menu latéral.
 */
public class PlanActivity extends Activity {

	private LinearLayout slidingPanel;
	private int panelWidth;
	/**
	 * False at start, meaning the menu is closed. It is flipped before each animation, so the next
	 * tap slides the panel the other way.
	 */
	private boolean isExpanded;
	private ArrayList<MenuActivity> menuActivity = new ArrayList<MenuActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);

		TouchImageView plan = (TouchImageView) findViewById(R.id.imageplan);
		plan.setMaxZoom(4f);

		//traitement menus : le menu prend 75% de la largeur de l'écran
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The int cast truncates: a 1080 px screen gives 810, and a 1081 px screen also gives 810
		// (from 810.75).
		panelWidth = (int) ((metrics.widthPixels) * 0.75);
		RelativeLayout headerPanel = (RelativeLayout) findViewById(R.id.header);
		LinearLayout.LayoutParams headerPanelParameters = (LinearLayout.LayoutParams) headerPanel.getLayoutParams();
		headerPanelParameters.width = metrics.widthPixels;
		headerPanel.setLayoutParams(headerPanelParameters);
		slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
		FrameLayout.LayoutParams slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		// The panel is exactly as wide as the screen, so the animations' RELATIVE_TO_SELF 0.75
		// equals panelWidth. The slide therefore ends where the final margin puts the panel, with
		// no jump.
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);
		RelativeLayout menuPanel = (RelativeLayout) findViewById(R.id.menuPanel);
		FrameLayout.LayoutParams menuPanelParameters = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
		menuPanelParameters.width = panelWidth;
		menuPanel.setLayoutParams(menuPanelParameters);

		ListView menuListActivity = (ListView) findViewById(R.id.list_menu_acti);
		menuActivity = getMenuArray();
		menuListActivity.setAdapter(new ListMenuAdapter(menuActivity, this));
		menuListActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list given to the adapter, so the entry started is the
				// row tapped.
				startActivity(menuActivity.get(position).getActivity());
				finish();
			}
		});

		ImageView menuViewButton = (ImageView) findViewById(R.id.menuViewButton);
		menuViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isExpanded) {
					isExpanded = true;
					// The animation starts inside its own constructor, so nothing needs to keep
					// the object.
					new ExpandAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				} else {
					isExpanded = false;
					new CollapseAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		DialogExit chargementexit = new DialogExit();
		// DialogExit finishes the activity given here when the user confirms, so it must be set
		// before show.
		chargementexit.setContext(this);
		chargementexit.setMessageChargement(getResources().getText(R.string.message_quitter).toString());
		chargementexit.show(getFragmentManager(), "");
	}

	/**
	 * L'ordre de la liste est l'ordre d'affichage du menu.
	 */
	private ArrayList<MenuActivity> getMenuArray() {
		ArrayList<MenuActivity> list = new ArrayList<MenuActivity>();
		// ListMenuAdapter does not draw icon 0. This screen lists no entry for itself.
		list.add(new MenuActivity(0, "Activité", new Intent(this, CheckList.class)));
		list.add(new MenuActivity(0, "Mon profil", new Intent(this, MonProfilActivity.class)));
		list.add(new MenuActivity(0, "Logout", new Intent(this, LogoutActicity.class)));
		return list;
	}
}
