package dortanex.tech.core;

/**
 * A listener of one ad type: BannerListener, InterstitialListener or RewardedListener.
 */
public interface AdListener {
}
