/*
 * Holds app-wide state in static fields: the filter list, the selected check, the session key, the
 * main activity, the user id and the selected user. Because the fields are static, the getters and
 * setters of every instance read and write the same values, which live as long as the process.
 * onCreate only calls the parent.
 */
package com.aldevex.application.android.checkmymetroparis;

import android.app.Application;

import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.model.Filter;
import com.aldevex.application.android.checkmymetroparis.model.User;

import java.util.ArrayList;

public class AldeVexApp extends Application {
    /**
     * Starts as an empty list, not null, so getListFilter returns a usable list before any set;
     * setListFilter swaps in the caller's list object.
     */
    private static  ArrayList<Filter>   listFilter = new ArrayList<>();
    private static  Check               checkSelect;
    private static  String              sessionKey;
    private static  MainActivity        mainActivity;
    private static  String              iduser;
    private static  User                userSelect;


    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        // Written through this, but the target is the static field, so a value set here is seen
        // through any other instance.
        this.sessionKey = sessionKey;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public String getIduser() {
        return iduser;
    }

    public void setIduser(String iduser) {
        this.iduser = iduser;
    }



    public ArrayList<Filter> getListFilter() {
        return listFilter;
    }

    public void setListFilter(ArrayList<Filter> listFilter) {
        this.listFilter = listFilter;
    }

    public Check getCheckSelect() {
        return checkSelect;
    }

    public void setCheckSelect(Check checkSelect) {
        this.checkSelect = checkSelect;
    }

    public User getUserSelect() {
        return userSelect;
    }

    public void setUserSelect(User userSelect) {
        this.userSelect = userSelect;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }



}
