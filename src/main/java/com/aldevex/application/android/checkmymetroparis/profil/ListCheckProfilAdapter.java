/*
 * Supplies a list view with one CheckCellView per Check in listOfCheck. Callers set or edit the
 * list, then call refresh so the view reads getCount and the cells again.
 */
package com.aldevex.application.android.checkmymetroparis.profil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldevex.application.android.checkmymetroparis.check.CheckCellView;
import com.aldevex.application.android.checkmymetroparis.model.Check;

import java.util.ArrayList;

public class ListCheckProfilAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Check> listOfCheck = new ArrayList<>();

    public ListCheckProfilAdapter(Context c) {
        this.mContext = c;
    }

    public int getCount() {
        return listOfCheck.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public void refresh (){
        this.notifyDataSetChanged();
    }

    /**
     * Method responsible for displaying the checks
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call builds a new cell from the Check at this position.
        CheckCellView ccv = new CheckCellView(mContext,listOfCheck.get(position));

        return ccv;
    }

    public ArrayList<Check> getListOfCheck() {
        return listOfCheck;
    }

    public void setListOfCheck(ArrayList<Check> listOfCheck) {
        // Stores the caller's list by reference.
        this.listOfCheck = listOfCheck;
    }
}
