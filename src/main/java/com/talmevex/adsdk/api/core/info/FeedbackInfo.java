package com.talmevex.adsdk.api.core.info;

/**
 * What the feedback panel tells about an ad: its info text and its id.
 */
public final class FeedbackInfo {
    private final String adInfo;
    private final String adId;

    public FeedbackInfo(String adInfo, String adId) {
        this.adInfo = adInfo;
        this.adId = adId;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public String getAdId() {
        return adId;
    }
}
