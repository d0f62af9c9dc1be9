// Stand-in for the Analysys (易观方舟) agent (com.analysys.AnalysysAgent), written from this app's
// calls: AnalysysAgent.track(context, eventName, properties) in six screens. Own code.
package com.analysys;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** No analytics: each tracked event is kept in memory (a copy of its properties) for tests to read. */
public class AnalysysAgent {

    /** One recorded track call. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + properties;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void track(Context context, String eventName, Map<String, Object> properties) {
        Map<String, Object> copy = properties == null ? new HashMap<String, Object>() : new HashMap<>(properties);
        events.add(new Event(eventName, Collections.unmodifiableMap(copy)));
    }

    /** Events tracked so far, oldest first. */
    public static List<Event> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearTrackedEvents() {
        events.clear();
    }
}
