/*
 * Defines the abstract delegate that an Activity or Dialog hands its lifecycle, view, menu, title
 * and theme calls to, and both factory methods return a DelegateImpl. A static registry holds each
 * registered delegate through a weak reference, so registering a delegate does not keep it
 * reachable. registerDelegate and unregisterDelegate both go through removeDelegate, and every
 * registry change made in this class happens under the shared lock. Night-mode state lives in a
 * static field that the base class only reads.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class ActivityDelegate {
   /**
    * Starts at -100 and is only read here; the base setLocalNightMode does not touch it, so any
    * change must come from a subclass or from direct assignment to this public field.
    */
   public static int localNightMode = -100;
   public static final Object lock = new Object();
   public static final DelegateList<WeakReference<ActivityDelegate>> activeDelegates = new DelegateList<>();

   public static ActivityDelegate createDelegate(Activity activity, DelegateCallback callback) {
      return new DelegateImpl(activity, callback);
   }

   public static ActivityDelegate createDelegate(Dialog dialog, DelegateCallback callback) {
      return new DelegateImpl(dialog, callback);
   }

   public static int getLocalNightMode() {
      return localNightMode;
   }

   public static void registerDelegate(ActivityDelegate delegate) {
      synchronized(lock) {
         // Removing first keeps at most one entry per delegate, so registering the same delegate
         // twice still leaves a single reference.
         removeDelegate(delegate);
         activeDelegates.add(new WeakReference<>(delegate));
      }
   }

   // Drops the given delegate and any already collected ones.
   public static void removeDelegate(ActivityDelegate delegate) {
      // Java monitors are reentrant, so calls from registerDelegate and unregisterDelegate, which
      // already hold the lock, do not block here.
      synchronized(lock) {
         Iterator<WeakReference<ActivityDelegate>> iterator = activeDelegates.iterator();
   
         while(true) {
            if(iterator.hasNext()) {
               WeakReference<ActivityDelegate> reference = iterator.next();
               ActivityDelegate current = reference.get();
               // An entry survives only when its referent is still reachable and is a different
               // object; identity, not equals, decides the match.
               if(current != delegate && current != null) {
                  continue;
               }
   
               iterator.remove();
               continue;
            }
   
            return;
         }
      }
   }

   public static void unregisterDelegate(ActivityDelegate delegate) {
      synchronized(lock) {
         removeDelegate(delegate);
      }
   }

   @Deprecated
   public void attachBaseContext(Context context) {
   }

   public abstract void addContentView(View view, ViewGroup.LayoutParams params);

   public abstract <T extends View> T findViewById(int id);

   public abstract ActionBar getActionBar();

   public int getDefaultNightMode() {
      return -100;
   }

   public abstract MenuInflater getMenuInflater();

   public abstract void onConfigurationChanged(Configuration configuration);

   public abstract void onCreate(Bundle savedInstanceState);

   public abstract void onDestroy();

   public abstract void onPause();

   public abstract void onPostCreate(Bundle savedInstanceState);

   public abstract void onPostResume();

   public abstract void onResume();

   public abstract void onSaveInstanceState(Bundle outState);

   public abstract void onStart();

   public abstract void onStop();

   public abstract boolean requestWindowFeature(int featureId);

   public abstract void setContentView(View view);

   public abstract void setContentViewWithParams(View view, ViewGroup.LayoutParams params);

   public void setLocalNightMode(int mode) {
   }

   public abstract void setSupportActionBar(Toolbar toolbar);

   public abstract void setTheme(int themeId);

   public abstract void setTitle(CharSequence title);

   /**
    * Hands the context to the hook, which does nothing in this base class, and returns the same
    * context object without wrapping it.
    */
   public Context wrapContext(Context context) {
      this.attachBaseContext(context);
      return context;
   }
}
