/*
 * Stand-in for the pushlet library (nl.justobjects.pushlet), which no registry here serves.
 * Holds only what Edi7PushClient calls.
 */
package nl.justobjects.pushlet.client;

import nl.justobjects.pushlet.core.Event;

/**
 * Recebe os eventos lidos por PushletClient.listen.
 */
public interface PushletClientListener {

    void onAbort(Event theEvent);

    void onData(Event theEvent);

    void onHeartbeat(Event theEvent);

    void onError(String message);
}
