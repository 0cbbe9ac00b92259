/*
 * Stand-in for the LoopMe SDK (an ad service, not rebuilt here): initialization succeeds and calls
 * back its listener; the configuration it was handed stays readable.
 */
package com.loopme;

import android.app.Activity;

import com.loopme.gdpr.GdprChecker;

public final class LoopMeSdk {
    private static boolean initialized;
    private static Configuration lastConfiguration;

    public interface LoopMeSdkListener {
        void onSdkInitializationSuccess();

        void onSdkInitializationFail(int code, String message);
    }

    public static final class Configuration {
        public GdprChecker.PublisherConsent publisherConsent;
        public boolean coppa;
        public String usPrivacy;

        public void setPublisherConsent(GdprChecker.PublisherConsent publisherConsent) {
            this.publisherConsent = publisherConsent;
        }

        public void setCoppa(boolean coppa) {
            this.coppa = coppa;
        }

        public void setUsPrivacy(String usPrivacy) {
            this.usPrivacy = usPrivacy;
        }
    }

    public static String getVersion() {
        return "9.0.5";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Configuration getLastConfiguration() {
        return lastConfiguration;
    }

    /**
     * Here initialization ignores the activity and always succeeds within the call; the real
     * LoopMe SDK can report onSdkInitializationFail.
     */
    public static void initialize(Activity activity, Configuration configuration, LoopMeSdkListener listener) {
        lastConfiguration = configuration;
        initialized = true;
        listener.onSdkInitializationSuccess();
    }
}
