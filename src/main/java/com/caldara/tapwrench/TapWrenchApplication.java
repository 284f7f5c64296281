/*
 * Keeps app-wide state on the Application: a static reference to itself, one Volley request queue
 * and one Picasso instance, each built on first request, and the current module. onCreate stores
 * the instance before AppConfig.load runs, so code reached from loading can already call
 * getInstance.
 */
package com.caldara.tapwrench;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.util.AppConfig;
import com.squareup.picasso.Picasso;

public class TapWrenchApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static TapWrenchApplication instance;

    private RequestQueue requestQueue;
    private Picasso picasso;
    private ModuleConfig currentModule;

    public static TapWrenchApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.load(this);
    }

    /**
     * Synchronized so that two threads asking at once still share one queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public synchronized Picasso getPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(this).build();
        }
        return picasso;
    }

    /**
     * The module a screen started without a config shows.
     */
    public ModuleConfig getCurrentModule() {
        return currentModule;
    }

    public void setCurrentModule(ModuleConfig currentModule) {
        this.currentModule = currentModule;
    }
}
