/*
 * Loads and displays one banner ad through the current mediation adapter. loadBanner builds a
 * BannerView container and asks the adapter to load into it, registering this object as the
 * adapter's listener. onAdLoaded then moves the returned ad view into the container on the main
 * thread, and showBanner attaches the container to the activity's content frame at the gravity
 * taken from settings. Each lifecycle callback is logged, passed to the base class and then
 * forwarded to the optional BannerListener. bannerView is shared between load, show, the
 * main-thread posts and the clearing done on reset or close, so showBanner does nothing until
 * loadBanner has created it.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import dortanex.tech.core.AdListener;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.BannerPosition;
import dortanex.tech.core.BannerSettings;
import dortanex.tech.core.BannerView;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.BannerAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class WaterfallBannerAdapter extends BaseAdapter implements BannerAdapterListener {

    /**
     * Optional; every forwarding callback checks it for null first, so no listener simply means no
     * notifications.
     */
    private BannerListener bannerListener;
    /**
     * Defaults until setSettings replaces it; only the banner position is read, and only when
     * showBanner runs.
     */
    private BannerSettings settings = BannerSettings.builder().build();
    /**
     * Created by each loadBanner call and set to null by clearBannerView; it is read and written
     * inside runnables posted to the main thread.
     */
    private BannerView bannerView;

    public WaterfallBannerAdapter(String unitId) {
        super(unitId);
    }

    public void setListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void loadBanner(Activity activity, UnfiledMediationAdapter currentMediationAdapter) {
        // A null activity returns silently: no container is built, no load is requested and no
        // listener callback follows.
        if (activity == null) return;

        // Each load builds a fresh container; a container from an earlier load is not detached
        // here.
        bannerView = new BannerView(activity);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The scale parameter is optional; when it is absent the container keeps its default
        // scale.
        Integer scalePercent = (Integer) getWaterfallParams().get("BANNER_SCALE_PERCENT");
        if (scalePercent != null) {
            bannerView.setScalePercent(scalePercent);
        }

        AdapterParameters adapterParameters = createParameters(currentMediationAdapter);
        // This object is both the analytics tracker and the banner listener, so the adapter's
        // results come back through onAdLoaded, onLoadFailed and the other callbacks below.
        currentMediationAdapter.setAnalyticTracker(this);
        currentMediationAdapter.loadBanner(activity, adapterParameters, this);
    }

    @Override
    public void showBanner(Activity activity) {
        if (activity == null) return;
        // All view changes run on the UI thread, and bannerView is checked inside the runnable
        // because it may have been cleared in the meantime.
        activity.runOnUiThread(() -> {
            if (bannerView == null) return;

            // Detaching first lets showBanner be called again; addView on a view that already has
            // a parent would throw.
            ViewParent viewParent = bannerView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(bannerView);
            }

            // If the content view is missing, nothing is attached and the base class showBanner is
            // not called.
            ViewGroup contentView = (FrameLayout) activity.findViewById(android.R.id.content);
            if (contentView == null) return;

            FrameLayout.LayoutParams params;
            // Reuses the params set in loadBanner, so only their gravity changes between shows.
            if (bannerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                params = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Gravity is recomputed on every show, so a setSettings call between shows moves the
            // banner.
            params.gravity = BannerPosition.toGravity(settings.getBannerPosition());

            contentView.addView(bannerView, params);
            // The base class hears about the show only after the container is actually attached.
            WaterfallBannerAdapter.super.showBanner(activity);
        });
    }

    public BannerView getBannerView() {
        return bannerView;
    }

    /**
     * Posted to the main looper so it can be called from any thread; it runs later, so bannerView
     * is still set right after this method returns. The ad view is removed before the container is
     * detached.
     */
    private void clearBannerView() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerView == null) return;
            bannerView.removeAllViews();
            ViewParent viewParent = bannerView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(bannerView);
            }
            bannerView = null;
        });
    }

    @Override
    public void onPrepare(Activity activity, UnfiledMediationAdapter currentMediationAdapter) {
    }

    @Override
    public void onWaterfallLoaded() {
        Log.i(getLogTag(), formatLogMessage("onBannerLoaded", "onWaterfallLoaded"));
        super.onWaterfallLoaded();
        if (bannerListener != null) {
            bannerListener.onBannerLoaded(getAdInfo());
        }
    }

    @Override
    public void onLoadFailed(AdException exception) {
        // The exception is tagged before logging so its JSON form shows where it came from.
        exception.setCaused("BannerWaterfall");
        Log.i(getLogTag(), formatLogMessage("onBannerLoadFailed", "onWaterfallLoadFailed").concat(exception.toJSONString()));
        super.onLoadFailed(exception);
        if (bannerListener != null) {
            bannerListener.onBannerLoadFailed(getAdInfo(), exception);
        }
    }

    @Override
    public void onReset() {
        // The clearing is posted, so the container is removed after super.onReset has already
        // returned.
        clearBannerView();
        super.onReset();
    }

    public static BannerSettings getSettings(WaterfallBannerAdapter bannerAdapter) {
        return bannerAdapter.settings;
    }

    public void setSettings(BannerSettings settings) {
        this.settings = settings;
    }

    /**
     * Only tears down the views; the listener's onBannerClosed comes from onBannerDestroy instead.
     */
    @Override
    public void onAdClosed() {
        clearBannerView();
    }

    @Override
    public void onAdLoaded(MediationInfo mediationInfo, ViewGroup adView) {
        // Both checks run inside the posted runnable because an earlier queued clear may already
        // have nulled bannerView; either failure is reported through onAdShowFailed on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerView == null) {
                onAdShowFailed(new AdException(1, "Banner container is null"));
                return;
            }
            if (adView == null) {
                onAdShowFailed(new AdException(1, "Adapter returned null banner view"));
                return;
            }

            // The network may hand over a view that is already attached elsewhere, and addView
            // needs it detached.
            ViewParent adViewParent = adView.getParent();
            if (adViewParent instanceof ViewGroup) {
                ((ViewGroup) adViewParent).removeView(adView);
            }

            // showBanner and the container rely on FrameLayout params, so any other type is
            // replaced here.
            ViewGroup.LayoutParams bannerLayoutParams = bannerView.getLayoutParams();
            if (!(bannerLayoutParams instanceof FrameLayout.LayoutParams)) {
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The ad view fills the container, while the container itself wraps its content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // The container holds only one ad view at a time.
            bannerView.removeAllViews();
            bannerView.addView(adView, params);
        });
        // Runs before the posted runnable, so the base class records a load even if attaching
        // later fails through onAdShowFailed.
        super.onAdLoaded(mediationInfo);
    }

    @Override
    public void onAdShowFailed(AdException exception) {
        exception.setCaused("BannerWaterfall");
        Log.i(getLogTag(), formatLogMessage("onBannerShowFailed", "onAdShowFailed").concat(exception.toJSONString()));
        super.onAdShowFailed(exception);
        if (bannerListener != null) {
            bannerListener.onBannerShowFailed(getAdInfo(), exception);
        }
    }

    @Override
    public void onAdShown(MediationInfo mediationInfo) {
        Log.i(getLogTag(), formatLogMessage("onBannerShown", "onAdShown"));
        super.onAdShown(mediationInfo);
        if (bannerListener != null) {
            bannerListener.onBannerShown(getAdInfo());
        }
    }

    /**
     * Maps the adapter's destroy event to the base class's onAdClosed and the listener's
     * onBannerClosed; it does not clear the container itself.
     */
    @Override
    public void onBannerDestroy() {
        Log.i(getLogTag(), formatLogMessage("onBannerClosed", "onAdClosed"));
        super.onAdClosed();
        if (bannerListener != null) {
            bannerListener.onBannerClosed(getAdInfo());
        }
    }

    /**
     * Unlike the other callbacks, this one is only logged and forwarded to the listener, not
     * passed to the base class.
     */
    @Override
    public void onImpression(MediationInfo mediationInfo) {
        Log.i(getLogTag(), formatLogMessage("onImpression", "onImpression"));
        if (bannerListener != null) {
            bannerListener.onBannerImpression(getAdInfo());
        }
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-banner";
    }

    @Override
    public void destroyAdapterBanner(UnfiledMediationAdapter adapter) {
        adapter.destroyBanner();
    }

    /**
     * The generic listener must be a BannerListener, or the cast throws ClassCastException.
     */
    @Override
    public void setListener(AdListener adListener) {
        setListener((BannerListener) adListener);
    }

    /**
     * The config id comes from the adapter's class name as formatted by SdkUtils, and the
     * parameters are bound to this waterfall.
     */
    @Override
    public AdapterParameters createParameters(UnfiledMediationAdapter adapter) {
        String configAdapterId = SdkUtils.getFormattedClassName(adapter.getClass());
        return new AdapterParametersImpl(this, configAdapterId);
    }
}
