/*
 * Keeps all its state in static fields. A map keyed by type and unit id builds waterfalls lazily
 * in loadAd and reuses them afterwards. showAd, isAdLoaded, getBannerView and destroyAd look
 * waterfalls up by the same key. canLoadAd allows nothing until initialize has run, but loadAd
 * itself does not check that.
 */
package dortanex.tech.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import dortanex.tech.core.mediation.BaseAdapter;
import dortanex.tech.core.mediation.MediationConfig;
import dortanex.tech.core.mediation.WaterfallBannerAdapter;
import dortanex.tech.core.mediation.WaterfallManager;
import dortanex.tech.core.mediation.WaterfallScreenAdapter;
import dortanex.tech.unfiled.AdapterInitializationParameters;

/**
 * The SDK's facade. Ad types: 1 interstitial, 2 banner, 3 rewarded; each ad unit of a type has its
 * own waterfall, which reports to the listener of its type that was set when it loaded.
 */
public final class DortanexCore {
    private static final String TAG = "dortanex-core";
    /**
     * getCustomParams returns this map as is, so callers see and can change the live map.
     */
    private static final Map<String, Object> customParams = new HashMap<>();
    /**
     * Entries are keyed by key(adType, unitId), and destroyAd is the only place that removes one.
     */
    private static final Map<String, BaseAdapter> waterfalls = new HashMap<>();
    private static String appId;
    private static boolean debug;
    private static boolean initialized;
    private static BannerListener bannerListener;
    private static InterstitialListener interstitialListener;
    private static RewardedListener rewardedListener;

    private DortanexCore() {
    }

    /**
     * For example, banner unit "top" becomes "2:top", so the same unit id under two types gets two
     * separate waterfalls.
     */
    private static String key(int adType, String unitId) {
        return adType + ":" + unitId;
    }

    public static String getSdkVersion() {
        return "1.7.7";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setCustomParams(String key, Object value) {
        customParams.put(key, value);
    }

    public static Map<String, Object> getCustomParams() {
        return customParams;
    }

    public static AdapterInitializationParameters getInitializationParameters() {
        // Built fresh on each call from the current appId and debug flag, and appId is null before
        // initialize.
        return new AdapterInitializationParameters(appId, debug);
    }

    /** Registers the installed adapters; no adapter config is fetched, so none is version-checked. */
    public static void initialize(String appId, InitializationListener listener) {
        DortanexCore.appId = appId;
        WaterfallManager.getInstance().initAdapters(new MediationConfig.AdaptersInfo(new HashMap<>()));
        // The SDK is marked initialized before the listener hears of it, and this path has no
        // failure case.
        initialized = true;
        listener.onInitializeSuccess();
    }

    public static void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedListener(RewardedListener listener) {
        rewardedListener = listener;
    }

    /** A load may start once the SDK is initialized, unless that unit is already loading. */
    public static boolean canLoadAd(int adType, String unitId) {
        BaseAdapter waterfall = waterfalls.get(key(adType, unitId));
        // Before initialize this is false; after it, a unit never loaded or one not currently
        // loading gives true.
        return initialized && (waterfall == null || !waterfall.isLoading());
    }

    public static void loadAd(Activity activity, int adType, String unitId) {
        String key = key(adType, unitId);
        BaseAdapter waterfall = waterfalls.get(key);
        if (waterfall == null) {
            // Type 2 gets a banner waterfall, while types 1 and 3 both get a screen waterfall that
            // also receives the type.
            if (adType == 2) {
                waterfall = new WaterfallBannerAdapter(unitId);
            } else if (adType == 1 || adType == 3) {
                waterfall = new WaterfallScreenAdapter(unitId, adType);
            } else {
                Log.e(TAG, "Unknown ad type " + adType);
                // Any other type logs an error and returns without storing anything.
                return;
            }
            waterfalls.put(key, waterfall);
        }
        // The listener is reattached on every load, so a listener set after the last load only
        // hears the next one.
        waterfall.setListener(adType == 2 ? bannerListener : adType == 1 ? interstitialListener : rewardedListener);
        // Runs even if the unit is already loading, so guarding with canLoadAd is up to the
        // caller.
        waterfall.load(activity);
    }

    public static void showAd(Activity activity, int adType, String unitId) {
        BaseAdapter waterfall = waterfalls.get(key(adType, unitId));
        // The waterfall's class, not adType, picks the show path, and an unknown key only logs an
        // error.
        if (waterfall instanceof WaterfallBannerAdapter) {
            ((WaterfallBannerAdapter) waterfall).showBanner(activity);
        } else if (waterfall instanceof WaterfallScreenAdapter) {
            ((WaterfallScreenAdapter) waterfall).show(activity);
        } else {
            Log.e(TAG, "Nothing loaded for " + unitId);
        }
    }

    public static boolean isAdLoaded(int adType, String unitId) {
        BaseAdapter waterfall = waterfalls.get(key(adType, unitId));
        // False for a unit that was never loaded or has been destroyed.
        return waterfall != null && waterfall.isLoaded();
    }

    public static void destroyAd(int adType, String unitId) {
        // The entry is removed before destroy, so a later loadAd builds a new waterfall.
        BaseAdapter waterfall = waterfalls.remove(key(adType, unitId));
        if (waterfall != null) {
            waterfall.destroy();
        }
    }

    public static View getBannerView(String unitId) {
        // Looks only under type 2, and gives null when the unit has no banner waterfall.
        BaseAdapter waterfall = waterfalls.get(key(2, unitId));
        return waterfall instanceof WaterfallBannerAdapter ? ((WaterfallBannerAdapter) waterfall).getBannerView() : null;
    }
}
