/*
 * Application subclass that keeps the running instance in a static field, so code without a
 * Context can reach resources.
 */
package soldara.cignal.tv.client.de;

import android.app.Application;

public class DEApplication extends Application {
    private static DEApplication instance;
    
    public static DEApplication getInstance() { 
        return instance; 
    }
    
    @Override
    public void onCreate() {
        super.onCreate();        
        // The field stays null until this runs, so getInstance before application start returns
        // null.
        instance = this;
    }
}
