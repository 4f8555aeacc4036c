/*
 * Stand-in for the pushlet library (nl.justobjects.pushlet), which no registry here serves.
 * Holds only what Edi7PushClient calls.
 */
package nl.justobjects.pushlet.core;

/**
 * Um evento recebido do servidor push: "data" ou "heartbeat", ou "abort" quando o fluxo termina.
 */
public class Event {
    private final String tipo;

    public Event(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        return tipo;
    }
}
