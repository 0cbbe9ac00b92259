/*
 * Receives an interstitial's lifecycle events, each with the unit's AdPayload;
 * WaterfallScreenAdapter registers it for any ad type other than 3.
 */
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface InterstitialListener extends AdListener {
    void onInterstitialLoaded(AdPayload payload);

    void onInterstitialLoadFail(AdPayload payload, AdException e);

    void onInterstitialShown(AdPayload payload);

    void onInterstitialShowFailed(AdPayload payload, AdException e);

    void onInterstitialClosed(AdPayload payload);
}
