// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves here:
// events are kept in memory, not sent. Only the members the app calls.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One event as the app reported it. */
    public static class Event {
        public final String id;
        public final Map<String, String> values;

        Event(String id, Map<String, String> values) {
            this.id = id;
            this.values = values;
        }
    }

    /** Every event reported so far, oldest first. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, Collections.<String, String>emptyMap()));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Map<String, String> copy = new HashMap<String, String>();
        if (values != null) {
            copy.putAll(values);
        }
        events.add(new Event(eventId, Collections.unmodifiableMap(copy)));
    }
}
