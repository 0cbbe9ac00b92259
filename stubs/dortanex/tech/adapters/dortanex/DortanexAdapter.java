/*
 * Stand-in for the Madex DSP, the ad network behind the Madex waterfall (an ad service, not rebuilt
 * here): init and loads succeed, the banner is a plain coloured view and the full-screen ad is
 * InterstitialAdActivity, whose close reports the ad completed and closed.
 */
package dortanex.tech.adapters.dortanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.FrameLayout;

import dortanex.tech.core.mediation.BaseAdapter;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.BannerAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

public final class DortanexAdapter extends UnfiledMediationAdapter {
    private static final MediationInfo INFO = new MediationInfo();
    private static BaseAdapter showing;
    private boolean initialized;
    private BannerAdapterListener bannerListener;

    @Override
    public String getShortName() {
        return "dortanex_core";
    }

    @Override
    public String getAdapterVersion() {
        return "1.7.7";
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initialize(Activity activity, AdapterInitializationParameters parameters, AdapterInitializationListener listener) {
        initialized = true;
        listener.onInitializationFinished();
    }

    @Override
    public void loadBanner(Activity activity, AdapterParameters parameters, BannerAdapterListener listener) {
        bannerListener = listener;
        FrameLayout banner = new FrameLayout(activity);
        banner.setBackgroundColor(Color.rgb(63, 81, 181));
        listener.onAdLoaded(INFO, banner);
    }

    @Override
    public void showBanner() {
        bannerListener.onAdShown(INFO);
        bannerListener.onImpression(INFO);
    }

    @Override
    public void destroyBanner() {
        bannerListener.onBannerDestroy();
    }

    @Override
    public void loadInterstitial(Activity activity, AdapterParameters parameters) {
        tracker.onAdLoaded(INFO);
    }

    @Override
    public void showInterstitial(Activity activity) {
        showing = tracker;
        activity.startActivity(new Intent(activity, InterstitialAdActivity.class));
    }

    /** InterstitialAdActivity is on screen. */
    public static void onScreenShown() {
        showing.onAdShown(INFO);
        showing.onImpression(INFO);
    }

    /** InterstitialAdActivity was closed: the ad ran to its end. */
    public static void onScreenClosed() {
        showing.onAdCompleted(INFO);
        showing.onAdClosed();
    }
}
