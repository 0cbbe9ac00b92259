package dortanex.tech.core;

/**
 * How a banner is placed: at the bottom of the screen unless built otherwise.
 */
public final class BannerSettings {
    private final BannerPosition bannerPosition;

    private BannerSettings(BannerPosition bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public static Builder builder() {
        return new Builder();
    }

    public BannerPosition getBannerPosition() {
        return bannerPosition;
    }

    public static final class Builder {
        public BannerSettings build() {
            return new BannerSettings(BannerPosition.BOTTOM);
        }
    }
}
