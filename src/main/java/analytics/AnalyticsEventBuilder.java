package analytics;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event: a name and its attributes, logged as a Bugsnag breadcrumb.
 */
public class AnalyticsEventBuilder {

    private final String eventName;
    private final Map<String, Object> attributes = new HashMap<>();

    public AnalyticsEventBuilder(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Returns this so calls can be chained; a repeated key replaces the earlier value.
     */
    public AnalyticsEventBuilder addAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    /**
     * Each call leaves one more breadcrumb with the attributes as they stand then.
     */
    public void log() {
        Bugsnag.leaveBreadcrumb(eventName, attributes, BreadcrumbType.USER);
    }
}
