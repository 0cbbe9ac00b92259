/*
 * Each adapter tried gets this object as its tracker and loads through loadInterstitial. The
 * network's callbacks land in the overrides here, which update base state first and then notify
 * whichever of the two listeners is set. An adType of 3 selects rewarded and any other value
 * interstitial, for both the listener cast and the logged type. show asks the loaded adapter to
 * present its screen. Closing clears it, so the next show fails until load runs again.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import dortanex.tech.core.AdListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

/**
 * Full-screen waterfall adapter: interstitial (type 1) or rewarded (type 3); the loaded adapter
 * shows its own screen and reports through this tracker.
 */
public final class WaterfallScreenAdapter extends BaseAdapter {
    private final int adType;
    private InterstitialListener interstitialListener;
    private RewardedListener rewardedListener;

    public WaterfallScreenAdapter(String unitId, int adType) {
        super(unitId);
        this.adType = adType;
    }

    @Override
    public void setListener(AdListener adListener) {
        // Each call sets only one field, so the other listener stays null and its null checks skip
        // it. A listener that does not implement the interface for this type makes the cast throw
        // ClassCastException.
        if (adType == 3) {
            rewardedListener = (RewardedListener) adListener;
        } else {
            interstitialListener = (InterstitialListener) adListener;
        }
    }

    @Override
    protected void loadAdapter(Activity activity, UnfiledMediationAdapter adapter) {
        // The tracker is set before loading so the network's callbacks reach this waterfall;
        // rewarded ads also load through loadInterstitial.
        adapter.setAnalyticTracker(this);
        adapter.loadInterstitial(activity, createParameters(adapter));
    }

    public void show(Activity activity) {
        UnfiledMediationAdapter adapter = getLoadedAdapter();
        if (adapter == null) {
            // Code 1 goes through onAdShowFailed below, which tags the error and notifies the
            // listener.
            onAdShowFailed(new AdException(1, "No ad loaded"));
        } else {
            adapter.showInterstitial(activity);
        }
    }

    @Override
    public void onWaterfallLoaded() {
        Log.i(getLogTag(), formatLogMessage("onLoaded", "onWaterfallLoaded"));
        // The base call comes first so that isLoaded is true when the listeners are called.
        super.onWaterfallLoaded();
        if (interstitialListener != null) interstitialListener.onInterstitialLoaded(getAdInfo());
        if (rewardedListener != null) rewardedListener.onRewardedLoaded(getAdInfo());
    }

    @Override
    public void onLoadFailed(AdException exception) {
        // Tagged before logging, so the JSON from toJSONString carries "ScreenWaterfall" as
        // caused.
        exception.setCaused("ScreenWaterfall");
        Log.i(getLogTag(), formatLogMessage("onLoadFail", "onWaterfallLoadFailed").concat(exception.toJSONString()));
        super.onLoadFailed(exception);
        if (interstitialListener != null) interstitialListener.onInterstitialLoadFail(getAdInfo(), exception);
        if (rewardedListener != null) rewardedListener.onRewardedLoadFail(getAdInfo(), exception);
    }

    @Override
    public void onAdShown(MediationInfo mediationInfo) {
        super.onAdShown(mediationInfo);
        if (interstitialListener != null) interstitialListener.onInterstitialShown(getAdInfo());
        if (rewardedListener != null) rewardedListener.onRewardedShown(getAdInfo());
    }

    @Override
    public void onImpression(MediationInfo mediationInfo) {
        // An impression counts as the rewarded video starting; the interstitial listener gets no
        // event for it.
        if (rewardedListener != null) rewardedListener.onRewardedVideoStarted(getAdInfo());
    }

    @Override
    public void onAdCompleted(MediationInfo mediationInfo) {
        // Completion gives a rewarded listener two events, completed and then rewarded; an
        // interstitial listener gets neither.
        if (rewardedListener != null) {
            rewardedListener.onRewardedVideoCompleted(getAdInfo());
            rewardedListener.onUserRewarded(getAdInfo());
        }
    }

    @Override
    public void onAdShowFailed(AdException exception) {
        exception.setCaused("ScreenWaterfall");
        super.onAdShowFailed(exception);
        if (interstitialListener != null) interstitialListener.onInterstitialShowFailed(getAdInfo(), exception);
        if (rewardedListener != null) rewardedListener.onRewardedShowFailed(getAdInfo(), exception);
    }

    @Override
    public void onAdClosed() {
        // The base call clears the loaded adapter before the listeners run, so a listener that
        // calls show at once gets a code 1 show failure.
        super.onAdClosed();
        if (interstitialListener != null) interstitialListener.onInterstitialClosed(getAdInfo());
        if (rewardedListener != null) rewardedListener.onRewardedClosed(getAdInfo());
    }

    @Override
    public String getAdType() {
        return adType == 3 ? "rewarded" : "interstitial";
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-screen";
    }

    @Override
    public AdapterParameters createParameters(UnfiledMediationAdapter adapter) {
        // The adapter ID is the adapter class's simple name with "Adapter" removed and lowercased,
        // so ApplovinAdapter gives "applovin".
        return new AdapterParametersImpl(this, SdkUtils.getFormattedClassName(adapter.getClass()));
    }
}
