package dortanex.tech.unfiled;

import android.app.Activity;

import dortanex.tech.core.mediation.BaseAdapter;

/**
 * An ad network that the waterfalls load from. Banner events go to the listener handed to
 * loadBanner; full-screen events go to the tracker.
 */
public abstract class UnfiledMediationAdapter {
    protected BaseAdapter tracker;

    public abstract String getShortName();

    public abstract String getAdapterVersion();

    public abstract boolean isInitialized();

    public abstract void initialize(Activity activity, AdapterInitializationParameters parameters, AdapterInitializationListener listener);

    public abstract void loadBanner(Activity activity, AdapterParameters parameters, BannerAdapterListener listener);

    public abstract void showBanner();

    public abstract void destroyBanner();

    public abstract void loadInterstitial(Activity activity, AdapterParameters parameters);

    public abstract void showInterstitial(Activity activity);

    public void setAnalyticTracker(BaseAdapter tracker) {
        this.tracker = tracker;
    }
}
