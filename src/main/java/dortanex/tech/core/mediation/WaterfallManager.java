/*
 * Discovers ad network adapters by reflection from a fixed list of class names, keeps those that
 * exist and pass a version check against the mediation config, and serves them by index.
 * initAdapter starts initialization only for the first caller of an index. Later callers arriving
 * while it is in progress are queued in initListeners under that index. notifyFinished or
 * notifyFailed then answers every queued listener and removes the entry, which ends the
 * in-progress state. Indices are positions in the adapters list, so they are only stable until
 * initAdapters runs again, and that call also drops any pending listeners.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class WaterfallManager {
    private static final String logTag = "dortanex-waterfall";

    /**
     * Kept adapters are appended in this order, so an index is a position among installed
     * adapters; a missing or rejected class shifts every later index down by one.
     */
    private static final List<String> adapterClassNames = Arrays.asList(
            "dortanex.tech.adapters.dortanex.DortanexAdapter",
            "dortanex.tech.adapters.applovin.ApplovinAdapter",
            "dortanex.tech.adapters.ironsource.IronSourceAdapter",
            "dortanex.tech.adapters.yandex.YandexAdapter",
            "dortanex.tech.adapters.mintegral.MintegralAdapter",
            "dortanex.tech.adapters.appnext.AppnextAdapter"
    );


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WaterfallManager instance = null;

    public static WaterfallManager getInstance() {
        if (instance == null) {
            instance = new WaterfallManager();
        }
        return instance;
    }

    private final List<UnfiledMediationAdapter> adapters = new ArrayList<>();
    /**
     * A key being present means initialization is in progress for that index, and its list holds
     * the callers waiting for the result.
     */
    private final HashMap<Integer, ArrayList<AdapterInitializationListener>> initListeners = new HashMap<>();

    /**
     * Any failure returns null, and the caller logs it as not installed. This covers an absent
     * class, no usable public no-arg constructor, or a class that is not an adapter, whose
     * ClassCastException lands in the second catch.
     */
    private UnfiledMediationAdapter createAdapter(String className) {
        try {
            Class<?> adapterClass = Class.forName(className);
            return (UnfiledMediationAdapter) adapterClass.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An index at or above the size returns null, which initAdapter reports as a failure with code
     * 10.
     */
    public UnfiledMediationAdapter getAdapter(int index) {
        if (adapters.size() > index) {
            return adapters.get(index);
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change the indices.
     */
    public List<UnfiledMediationAdapter> getAdapters() {
        return adapters;
    }

    public void initAdapters(MediationConfig.AdaptersInfo adaptersInfo) {
        // Clearing the listeners drops callers still waiting on an earlier initialization; they
        // get no callback from this manager.
        initListeners.clear();
        adapters.clear();
        Log.i(logTag, "-------- ADAPTERS --------");
        for (String adapterName : adapterClassNames) {
            UnfiledMediationAdapter adapter = createAdapter(adapterName);
            if (adapter != null) {
                String adapterId = adapter.getShortName();
                // Core adapters are added without a version check
                if (adapterId.contains("core")) {
                    adapters.add(adapter);
                    continue;
                }

                // The lookup uses the full class name. An adapter with no config entry is still
                // kept and logged as having an unknown version.
                MediationConfig.AdapterInfo adapterInfo = adaptersInfo.getAdapterInfo(adapterName);
                if (adapterInfo == null) {
                    Log.e(logTag, adapter.getShortName() + " — INSTALLED (UNKNOWN)");
                    adapters.add(adapter);
                    continue;
                }

                String latestVersion = adapterInfo.latestVersion;
                String minVersion = adapterInfo.minVersion;
                String currentVersion = adapter.getAdapterVersion();

                String message = adapter.getShortName() + " " + currentVersion;

                // The deprecation check comes first, so a version below the minimum is excluded
                // even when a newer one exists. Otherwise an outdated but allowed version is kept
                // with a warning.
                if (SdkUtils.isDeprecatedVersion(minVersion, currentVersion)) {
                    Log.e(logTag, message + " — NOT INSTALLED (Deprecated version. Please update to " + latestVersion + ")");
                } else if (SdkUtils.isNewVersionAvailable(latestVersion, currentVersion)) {
                    Log.e(logTag, message + " — INSTALLED (Update avaliable. Latest version is " + latestVersion);
                    adapters.add(adapter);
                } else {
                    Log.i(logTag, message + " — INSTALLED");
                    adapters.add(adapter);
                }
            } else {
                // Logs the name with the shared package prefix stripped.
                Log.e(logTag, adapterName.replace("dortanex.tech.adapters.", "") + " — NOT INSTALLED");
            }
        }
        Log.i(logTag, "-------- -------- --------");
    }

    public void initAdapter(Activity activity, AdapterInitializationParameters initializationParameters, int adapterIndex, AdapterInitializationListener initializationListener) {
        UnfiledMediationAdapter adapter = getAdapter(adapterIndex);
        if (adapter == null) {
            String error = "Can not init adapter with index " + adapterIndex;
            Log.e(logTag, error);
            initializationListener.onInitializationFailed(new AdException(10, error));
        } else {
            // An adapter that is already initialized is answered at once without touching
            // initListeners.
            if (adapter.isInitialized()) {
                Log.i(logTag, "Adapter " + adapter.getShortName() + " already initialized");
                initializationListener.onInitializationFinished();
            } else {
                // A second caller during initialization is only queued, so initialize is called
                // once per run.
                if (isInitializing(adapterIndex)) {
                    Log.i(logTag, "Adapter " + adapter.getShortName() + " is initializing");
                    addListener(adapterIndex, initializationListener);
                    return;
                }
                Log.i(logTag, "Adapter " + adapter.getShortName() + " start initializing");
                // Registering before initialize also marks the index as initializing, so calls
                // made while initialize runs are queued rather than starting a second run.
                addListener(adapterIndex, initializationListener);
                adapter.initialize(activity, initializationParameters, new AdapterInitCallback(this, adapter, adapterIndex));
            }
        }
    }

    public void addListener(int adapterIndex, AdapterInitializationListener initializationListener) {
        // No duplicate check: the same listener added twice will be notified twice.
        if (initListeners.containsKey(adapterIndex)) {
            ArrayList<AdapterInitializationListener> list = initListeners.get(adapterIndex);
            if (list != null) {
                list.add(initializationListener);
            }
        } else {
            ArrayList<AdapterInitializationListener> list = new ArrayList<>();
            list.add(initializationListener);
            initListeners.put(adapterIndex, list);
        }
    }

    public boolean isInitializing(int adapterIndex) {
        return initListeners.containsKey(adapterIndex);
    }

    /**
     * Each queued listener is called once, then the entry is removed so the next initAdapter call
     * is not treated as in progress. An index with nothing queued is ignored.
     */
    public void notifyFailed(int adapterIndex, AdException initializationError) {
        if (initListeners.containsKey(adapterIndex)) {
            ArrayList<AdapterInitializationListener> list = initListeners.get(adapterIndex);
            if (list != null) {
                for (AdapterInitializationListener listener : list) {
                    listener.onInitializationFailed(initializationError);
                }
            }
            initListeners.remove(adapterIndex);
        }
    }

    /**
     * Mirrors notifyFailed for success: it calls every queued listener, then removes the entry so
     * the index is no longer initializing.
     */
    public void notifyFinished(int adapterIndex) {
        if (initListeners.containsKey(adapterIndex)) {
            ArrayList<AdapterInitializationListener> list = initListeners.get(adapterIndex);
            if (list != null) {
                for (AdapterInitializationListener listener : list) {
                    listener.onInitializationFinished();
                }
            }
            initListeners.remove(adapterIndex);
        }
    }
}
