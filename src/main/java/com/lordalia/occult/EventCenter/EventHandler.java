/*
 * A single-method listener whose implementers receive an Event through onEvent.
 */
package com.lordalia.occult.EventCenter;

public interface EventHandler {
    public void onEvent(Event event);
}
