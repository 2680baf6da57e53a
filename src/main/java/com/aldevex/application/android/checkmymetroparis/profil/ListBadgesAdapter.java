/*
 * Supplies a list view with one image cell per badge id string held in lsBadge. The view asks
 * getCount for the number of cells and getView for each one, and getView turns that position's id
 * into a drawable through getResource. Callers fill or replace the list with getLsBadge or
 * setLsBadge, then call refresh so the view asks again for its cells.
 */
package com.aldevex.application.android.checkmymetroparis.profil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldevex.application.android.checkmymetroparis.R;

import java.util.ArrayList;

public class ListBadgesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Badge ids as decimal strings such as "3" or "47"; it starts empty, so a new adapter shows no
     * cells until a list is set or filled.
     */
    private ArrayList<String> lsBadge = new ArrayList<String>();

    public ListBadgesAdapter(Context c) {
        this.mContext = c;
    }

    /**
     * The cell count follows the list size, so edits to the list change what is shown only once
     * refresh makes the view read it again.
     */
    public int getCount() {
        return lsBadge.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Wraps notifyDataSetChanged so the attached view calls getCount and getView again after the
     * badge list changes.
     */
    public void refresh (){
        this.notifyDataSetChanged();
    }

    /**
     * Method responsible for displaying the badge
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Creation d'une cellule
        LinearLayout ll = new LinearLayout(mContext);


        // A new layout and image are built on every call; convertView is not reused.
        ImageView image = new ImageView(mContext);  // On déclare une image
        // Example: an entry "5" at this position gets R.drawable.badge5 through getResource.
        image.setImageResource(getResource(lsBadge.get(position)));

        // Ajout de l'image dans notre layout
        ll.addView(image);
        return ll;

    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Only cells built after this call use the new context, since getView creates its views from
     * the current mContext each time.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it show up after refresh.
     */
    public ArrayList<String> getLsBadge() {
        return lsBadge;
    }

    public void setLsBadge(ArrayList<String> lsBadge) {
        // Keeps the given list by reference, so later changes the caller makes to it feed getCount
        // and getView.
        this.lsBadge = lsBadge;
    }

    /**
     * Maps an id string to its drawable by exact equals tests run in order, and the first match
     * wins: "12" gives badge12, while a string with no branch, such as "07" or " 7", leaves the
     * result null. A null idRe throws on the first equals call.
     */
    public  Integer getResource ( String idRe){
        Integer res = null;
        if (idRe.equals("0")){
            res = R.drawable.badge0;
        } else if (idRe.equals("1")){
            res = R.drawable.badge1;
        } else if (idRe.equals("2")){
            res = R.drawable.badge2;
        } else if (idRe.equals("3")){
            res = R.drawable.badge3;
        } else if (idRe.equals("4")){
            res = R.drawable.badge4;
        }else if (idRe.equals("5")){
            res = R.drawable.badge5;
        }else if (idRe.equals("6")){
            res = R.drawable.badge6;
        }else if (idRe.equals("0")){
            res = R.drawable.badge6;
        }else if (idRe.equals("7")){
            res = R.drawable.badge7;
        }else if (idRe.equals("8")){
            res = R.drawable.badge8;
        }else if (idRe.equals("9")){
            res = R.drawable.badge9;
        }else if (idRe.equals("10")){
            res = R.drawable.badge10;
        }else if (idRe.equals("11")){
            res = R.drawable.badge11;
        }else if (idRe.equals("12")){
            res = R.drawable.badge12;
        }else if (idRe.equals("13")){
            res = R.drawable.badge13;
        }else if (idRe.equals("14")){
            res = R.drawable.badge14;
        }else if (idRe.equals("15")){
            res = R.drawable.badge15;
        }else if (idRe.equals("16")){
            res = R.drawable.badge16;
        }else if (idRe.equals("17")){
            res = R.drawable.badge17;
        }else if (idRe.equals("18")){
            res = R.drawable.badge18;
        }else if (idRe.equals("21")){
            res = R.drawable.badge21;
        }else if (idRe.equals("22")){
            res = R.drawable.badge22;
        }else if (idRe.equals("23")){
            res = R.drawable.badge23;
        }else if (idRe.equals("24")){
            res = R.drawable.badge24;
        }else if (idRe.equals("25")){
            res = R.drawable.badge25;
        }else if (idRe.equals("26")){
            res = R.drawable.badge26;
        }else if (idRe.equals("27")){
            res = R.drawable.badge27;
        }else if (idRe.equals("28")){
            res = R.drawable.badge28;
        }else if (idRe.equals("29")){
            res = R.drawable.badge29;
        }else if (idRe.equals("30")){
            res = R.drawable.badge30;
        }else if (idRe.equals("31")){
            res = R.drawable.badge31;
        }else if (idRe.equals("32")){
            res = R.drawable.badge32;
        }else if (idRe.equals("33")){
            res = R.drawable.badge33;
        }else if (idRe.equals("34")){
            res = R.drawable.badge34;
        }else if (idRe.equals("35")){
            res = R.drawable.badge35;
        }else if (idRe.equals("36")){
            res = R.drawable.badge36;
        }else if (idRe.equals("37")){
            res = R.drawable.badge37;
        }else if (idRe.equals("38")){
            res = R.drawable.badge38;
        }else if (idRe.equals("39")){
            res = R.drawable.badge39;
        }else if (idRe.equals("40")){
            res = R.drawable.badge40;
        }else if (idRe.equals("42")){
            res = R.drawable.badge42;
        }else if (idRe.equals("43")){
            res = R.drawable.badge43;
        }else if (idRe.equals("44")){
            res = R.drawable.badge44;
        }else if (idRe.equals("45")){
            res = R.drawable.badge45;
        }else if (idRe.equals("46")){
            res = R.drawable.badge46;
        } else if (idRe.equals("47")){
            res = R.drawable.badge47;
        }
        return res;
    }
}
