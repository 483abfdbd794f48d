package com.tools.whatsappclean.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class WhatsAppPreference {
    private static WhatsAppPreference myPref;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    private WhatsAppPreference(Context context) {
        prefs = context.getSharedPreferences("whatsapp_clean_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    /**
     * Synchronized so two first calls cannot build two instances.
     */
    public static synchronized WhatsAppPreference getInstance(Context context) {
        if (myPref == null) {
            myPref = new WhatsAppPreference(context.getApplicationContext());
        }
        return myPref;
    }

    public int getAdCounts(){
        // Missing keys read as 0 and false.
        return prefs.getInt("adcount",0);
    }
    public boolean getRemindDialog(){
        return prefs.getBoolean("remind",false);
    }

    public void setAdCounts(int count){
        editor.putInt("adcount",count);
        // commit writes synchronously on the calling thread and returns whether it succeeded.
        editor.commit();
    }

    public void setRemindDialog(boolean value){
        editor.putBoolean("remind",value);
        editor.commit();
    }

}
