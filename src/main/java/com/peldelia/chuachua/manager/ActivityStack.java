/*
 * Keeps weak references to registered activities, so finishAll can close them all together without
 * keeping any alive; one shared instance is made on the first getInstance call.
 */
package com.peldelia.chuachua.manager;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private List<WeakReference<Activity>> activities=new ArrayList<>();
   public static ActivityStack getInstance(){
    if(instance==null)
        synchronized (ActivityStack.class){
           if(instance==null){
               instance=new ActivityStack();
           }
        }

    return instance;
   }
    private static ActivityStack instance;
    public void addActivity(Activity activity){
        activities.add(new WeakReference<Activity>(activity));
    }
    /**
     * A reference the collector has cleared gives null from get(); the resulting exception is
     * caught and logged, and the loop goes on to the rest.
     */
    public void finishAll(){
        for(WeakReference<Activity> weakReference:activities){
            try {
                weakReference.get().finish();
            }catch (Exception e){
                Log.i("ActivityController","close exceiption");
            }
        }
        activities.clear();
    }
}
