// Stand-in for Pinpoint analytics' com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient:
// recorded events are kept in memory until submitEvents, which drops them (nothing is sent).
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsClient {

    private final List<AnalyticsEvent> recorded = new ArrayList<>();

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        recorded.add(event);
    }

    public synchronized void submitEvents() {
        recorded.clear();
    }
}
