package dortanex.tech.unfiled;

import android.view.ViewGroup;

/**
 * What an adapter reports about the banner it was asked to load.
 */
public interface BannerAdapterListener {
    void onAdLoaded(MediationInfo mediationInfo, ViewGroup adView);

    void onAdLoadFailed(AdException exception);

    void onAdShown(MediationInfo mediationInfo);

    void onImpression(MediationInfo mediationInfo);

    void onBannerDestroy();
}
