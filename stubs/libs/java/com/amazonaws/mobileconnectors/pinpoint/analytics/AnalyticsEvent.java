// Stand-in for Pinpoint analytics' com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent:
// an event's type, attributes and metrics, kept in memory.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores attributes and metrics but gives no way to read them back, unlike the SDK's event, which
 * has getters for both.
 */
public class AnalyticsEvent {

    private final String eventType;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Map<String, Double> metrics = new LinkedHashMap<>();

    AnalyticsEvent(String eventType) {
        this.eventType = eventType;
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        addAttribute(name, value);
        return this;
    }

    public AnalyticsEvent withMetric(String name, Double value) {
        metrics.put(name, value);
        return this;
    }
}
