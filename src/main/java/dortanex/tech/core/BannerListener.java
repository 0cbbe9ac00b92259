/*
 * Receives a banner waterfall's load, show, impression, close and failure events, each naming its
 * unit through AdPayload, with failures carrying an AdException.
 */
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface BannerListener extends AdListener {
    void onBannerLoaded(AdPayload payload);

    void onBannerLoadFailed(AdPayload payload, AdException e);

    void onBannerShown(AdPayload payload);

    void onBannerImpression(AdPayload payload);

    void onBannerClosed(AdPayload payload);

    void onBannerShowFailed(AdPayload payload, AdException e);
}
