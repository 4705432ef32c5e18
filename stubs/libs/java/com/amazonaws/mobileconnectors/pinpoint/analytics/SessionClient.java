// Stand-in for Pinpoint analytics' com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient:
// a session is only marked as running.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

public class SessionClient {

    private boolean running;

    public void startSession() {
        running = true;
    }

    public void stopSession() {
        running = false;
    }
}
