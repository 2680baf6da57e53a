/*
 * Feeds the comment list to the ListView, building one ListCommentCellView per comment, or a
 * single centered no-comment cell when the list is empty. The list is set from outside with
 * setListComments and is shown only after refresh, which calls notifyDataSetChanged.
 */
package com.aldevex.application.android.checkmymetroparis.comment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Commentaire;

import java.util.ArrayList;

public class ListAdapterComments extends BaseAdapter {

	private Context context;
	private ArrayList<Commentaire> listComments = new ArrayList<Commentaire>();

	public ListAdapterComments(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Example: 0 comments give a count of 1 (the placeholder); 3 comments give 3.
	 */
	@Override
	public int getCount() {
		// une cellule "aucun commentaire" quand la liste est vide
		return(listComments.size()>0) ? listComments.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Items are not looked up by position; getView reads the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call builds a new cell.
		LinearLayout cell;
		if(listComments.size()>0){
			cell = new ListCommentCellView(context, listComments.get(position));
		}else{
			cell = new LinearLayout(context);
			TextView tv = new TextView(context);
			tv.setText(context.getResources().getString(R.string.no_comment_cell)
					.toString());
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(0, 0, 0, 20);
			cell.addView(tv); 
		}
		return cell;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<Commentaire> getListComments() {
		return listComments;
	}

	/**
	 * Keeps the caller's list itself, not a copy; later changes to it show after refresh.
	 */
	public void setListComments(ArrayList<Commentaire> listComments) {
		this.listComments = listComments;
	}

}
