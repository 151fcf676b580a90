/*
 * Wraps one private SharedPreferences file that holds a single boolean telling whether the app is
 * being launched for the first time.
 */
package com.lanrania.bloodcell;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-launch flag in its own "lanrania-welcome" file.
 */
public class PrefManager {
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String PREF_NAME = "lanrania-welcome";
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public PrefManager(Context context){
        this._context=context;
        pref=_context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        // One editor is created up front and reused by every setter call.
        editor=pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime){
        editor.putBoolean(IS_FIRST_TIME_LAUNCH,isFirstTime);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public boolean isFirstTimeLaunch(){
        // Reads true until setFirstTimeLaunch has stored a value.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH,true);
    }

}
