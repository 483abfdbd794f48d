/*
 * Stores two values in the private preferences file whatsapp_clean_pref: an int under "adcount"
 * and a boolean under "remind". getInstance creates one shared instance on first use from the
 * application context. Getters read straight from the file. Each setter writes through one shared
 * editor and commits at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The WhatsApp cleaner's preferences: the "don't remind" flag of the delete confirmation and the
 * ad launch counter.
 */
public class PreferenceHelper {
    /**
     * Created lazily under the class lock in getInstance; later context arguments are ignored once
     * it exists.
     */
    private static PreferenceHelper myPref;
    private final SharedPreferences prefs;
    /**
     * One editor is reused for every write, and each setter commits its change right away.
     */
    private SharedPreferences.Editor editor;
    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("whatsapp_clean_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (myPref == null) {
            // The application context outlives any activity, so holding it in a static field
            // doesn't keep a screen alive.
            myPref = new PreferenceHelper(context.getApplicationContext());
        }
        return myPref;
    }

    public int getCount(){
        // Returns 0 when no count has been stored yet.
        return prefs.getInt("adcount",0);
    }
    public boolean isDoNotRemind(){
        // Returns false until setDoNotRemind stores a value.
        return prefs.getBoolean("remind",false);
    }

    public void setCount(int count){
        editor.putInt("adcount",count);
        // commit writes to disk on the calling thread before returning; its success result is not
        // checked.
        editor.commit();
    }

    public void setDoNotRemind(boolean value){
        editor.putBoolean("remind",value);
        editor.commit();
    }

}
