/*
 * load clears earlier state and starts at index 0. loadAdapterAt asks WaterfallManager for the
 * adapter at that index and has the manager initialize it; on success it calls onPrepare and then
 * loadAdapter. A failed initialization or a load failure reported through onAdLoadFailed moves to
 * the next index, and a null adapter ends the walk in onLoadFailed. The network reports success
 * through onAdLoaded or onWaterfallLoaded, which turns currentAdapter into loadedAdapter.
 * isLoaded, showBanner, destroy and onAdClosed all read or clear that state.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

import dortanex.tech.core.AdListener;
import dortanex.tech.core.AdPayload;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

/**
 * The waterfall of one ad unit: it walks the registered adapters from the first, initializes each
 * through the registry, loads it through the subclass and falls through to the next adapter when
 * one fails; onLoadFailed reports that none is left.
 */
public abstract class BaseAdapter {
    /**
     * Built once from the unit ID and kept across loads; listeners receive this same object on
     * every callback.
     */
    private final AdPayload adInfo;
    private Activity activity;
    /**
     * Index of the adapter being tried. onAdLoadFailed continues from adapterIndex + 1, so this
     * has to hold the index of the adapter that just failed.
     */
    private int adapterIndex;
    /**
     * The adapter being tried. It becomes loadedAdapter only in onWaterfallLoaded, so isLoaded
     * stays false for the whole walk.
     */
    private UnfiledMediationAdapter currentAdapter;
    private UnfiledMediationAdapter loadedAdapter;
    /**
     * True from load until onWaterfallLoaded, onLoadFailed or onReset clears it.
     */
    private boolean loading;

    public BaseAdapter(String unitId) {
        adInfo = new AdPayload(unitId);
    }

    public abstract String getAdType();

    public abstract String getLogTag();

    public abstract void setListener(AdListener adListener);

    public abstract AdapterParameters createParameters(UnfiledMediationAdapter adapter);

    public Map<String, Object> getWaterfallParams() {
        return DortanexCore.getCustomParams();
    }

    public AdPayload getAdInfo() {
        return adInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True only after a successful walk, and until onAdClosed, onReset or the next load clears
     * loadedAdapter.
     */
    public boolean isLoaded() {
        return loadedAdapter != null;
    }

    protected UnfiledMediationAdapter getLoadedAdapter() {
        return loadedAdapter;
    }

    /**
     * Example: placement "home", type "interstitial", callback "onLoaded" and event
     * "onWaterfallLoaded" give "[home] interstitial onWaterfallLoaded -> onLoaded ". The trailing
     * space separates any error JSON appended by the caller.
     */
    public String formatLogMessage(String callback, String event) {
        return "[" + adInfo.placementName + "] " + getAdType() + " " + event + " -> " + callback + " ";
    }

    /**
     * The activity is kept for every adapter tried in this walk. Clearing loadedAdapter first
     * makes isLoaded false until this walk succeeds.
     */
    public void load(Activity activity) {
        this.activity = activity;
        loadedAdapter = null;
        loading = true;
        loadAdapterAt(0);
    }

    /**
     * adapterIndex is set before the lookup so that a later failure advances from this index. A
     * null adapter from the manager ends the walk with code 4 through onLoadFailed, not
     * onAdLoadFailed, so the walk stops there.
     */
    private void loadAdapterAt(int index) {
        adapterIndex = index;
        final UnfiledMediationAdapter adapter = WaterfallManager.getInstance().getAdapter(index);
        if (adapter == null) {
            onLoadFailed(new AdException(4, "No adapter loaded the " + getAdType()));
            return;
        }
        currentAdapter = adapter;
        // Initialization goes through the manager, not the adapter directly. Only a successful
        // initialization leads to onPrepare and then loadAdapter. A failed one counts as a load
        // failure and moves on to the next index.
        WaterfallManager.getInstance().initAdapter(activity, DortanexCore.getInitializationParameters(), index, new AdapterInitializationListener() {
            @Override
            public void onInitializationFinished() {
                onPrepare(activity, adapter);
                loadAdapter(activity, adapter);
            }

            @Override
            public void onInitializationFailed(AdException error) {
                onAdLoadFailed(error);
            }
        });
    }

    /** Loads one adapter: a banner unless the subclass loads another way. */
    protected void loadAdapter(Activity activity, UnfiledMediationAdapter adapter) {
        loadBanner(activity, adapter);
    }

    public void loadBanner(Activity activity, UnfiledMediationAdapter currentMediationAdapter) {
    }

    public void onPrepare(Activity activity, UnfiledMediationAdapter currentMediationAdapter) {
    }

    /** The base show step: the loaded adapter shows its banner. */
    public void showBanner(Activity activity) {
        // With nothing loaded, the failure is reported with code 1 through onAdShowFailed rather
        // than thrown.
        if (loadedAdapter == null) {
            onAdShowFailed(new AdException(1, "No banner loaded"));
        } else {
            loadedAdapter.showBanner();
        }
    }

    public void destroyAdapterBanner(UnfiledMediationAdapter adapter) {
    }

    /**
     * Only a loaded adapter's banner is destroyed; an adapter still being tried is simply dropped
     * by onReset.
     */
    public void destroy() {
        if (loadedAdapter != null) {
            destroyAdapterBanner(loadedAdapter);
        }
        onReset();
    }

    /**
     * adapterIndex is left as it is; the next load restarts at 0 anyway.
     */
    public void onReset() {
        loading = false;
        loadedAdapter = null;
        currentAdapter = null;
    }

    public void onAdLoaded(MediationInfo mediationInfo) {
        onWaterfallLoaded();
    }

    /**
     * WaterfallScreenAdapter calls this before notifying its listeners, so isLoaded is already
     * true when they run.
     */
    public void onWaterfallLoaded() {
        loading = false;
        loadedAdapter = currentAdapter;
    }

    /** The current adapter failed: the next one is tried. */
    public void onAdLoadFailed(AdException exception) {
        // The failing adapter is not retried: if the adapter at index 1 fails, loadAdapterAt(2)
        // runs next.
        Log.i(getLogTag(), formatLogMessage("next adapter", "onAdLoadFailed").concat(exception.toJSONString()));
        loadAdapterAt(adapterIndex + 1);
    }

    /**
     * Only loading is cleared; load already nulled loadedAdapter, so isLoaded stays false after a
     * failed walk.
     */
    public void onLoadFailed(AdException exception) {
        loading = false;
    }

    public void onAdShown(MediationInfo mediationInfo) {
    }

    public void onImpression(MediationInfo mediationInfo) {
    }

    public void onAdCompleted(MediationInfo mediationInfo) {
    }

    public void onAdShowFailed(AdException exception) {
    }

    /** An ad shows once: once closed, nothing is loaded. */
    public void onAdClosed() {
        loadedAdapter = null;
    }
}
