/*
 * Stand-in for the LoopMe SDK's consent holder: keeps what it was given.
 */
package com.loopme.gdpr;

public final class GdprChecker {
    public static final class PublisherConsent {
        public final String consentString;
        public final Boolean consent;

        public PublisherConsent(String consentString) {
            this.consentString = consentString;
            this.consent = null;
        }

        public PublisherConsent(boolean consent) {
            this.consentString = null;
            this.consent = consent;
        }
    }
}
