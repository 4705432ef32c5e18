// Stand-in for Pinpoint analytics' com.amazonaws.mobileconnectors.pinpoint.PinpointManager, the
// plain stand-in of the analytics service (the served SDK needs the service's account
// configuration, which the project does not have): its session and analytics clients send nothing.
package com.amazonaws.mobileconnectors.pinpoint;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;

public class PinpointManager {

    private final AnalyticsClient analyticsClient = new AnalyticsClient();
    private final SessionClient sessionClient = new SessionClient();

    public PinpointManager(PinpointConfiguration config) {
    }

    public AnalyticsClient getAnalyticsClient() {
        return analyticsClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }
}
