/*
 * Process-wide startup hook that passes the application instance to ApiClient once per process.
 */
package id.zalnodor.app;

import android.app.Application;

import id.zalnodor.app.api.ApiClient;

public class ZalnodorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so screens can use ApiClient.
        ApiClient.initialize(this);
    }
}
