/*
 * Process-wide application object. It holds a static instance and context, a shared static order
 * list, an activity-visibility flag and a Volley request queue that is built only when first
 * requested. On startup it builds a Retrofit-backed charge call factory and registers it as the
 * card entry background nonce handler.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import retrofit2.Retrofit;

import sqip.CardEntry;

public class AppApplication extends Application {


    private RequestQueue mRequestQueue;

    /**
     * Shared mutable list of order groups, each a list of menu items; being static, it lives for
     * the whole process and any class can change it.
     */
    public static ArrayList<ArrayList<CustomObjects.MenuItem>> finalOrderArray = new ArrayList<>();

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    private static AppApplication instance;
    private static Context mContext;
    private static boolean activityVisible;
    private ChargeCall.Factory chargeCallFactory;


    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // instance and mContext are set only here, so getInstance and getContext return null if
        // called before onCreate runs.
        instance = this;
        mContext = getApplicationContext();

        Retrofit retrofit = ConfigHelper.createRetrofitInstance();
        chargeCallFactory = new ChargeCall.Factory(retrofit);
        // Registered once at startup so card nonces produced by card entry are handled off the UI
        // using the charge call factory and app resources.
        CardEntry.setCardNonceBackgroundHandler(new CardEntryBackgroundHandler(chargeCallFactory, getResources()));
    }

    public static Context getContext() {
            return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * The flag holds only the most recent call, so activityResumed and activityPaused are meant to
     * be paired from lifecycle callbacks.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }


    /**
     * Built on first call with this application as context and reused on every later call.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }

        return mRequestQueue;
    }
}
