/*
 * Holds one push notification for the observer: its Type and, only for errors, a message that is
 * set from within this package.
 */
package com.solnotix.edi7.push.client;

/**
 * Classe representa as mensagens lançadas pelo pushlet a ser devolvida para a interface
 * Edi7PushClientObserver. 
 * 
 */
public class NotificationData {

    public enum Type {
        DATA, HEART_BEAT, ABORT, ERROR
    };
    private Type type;
    private String errorMessage;

    void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public NotificationData(Type type) {
        this.type = type;
        this.errorMessage = null;
    }

    public Type getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Only ERROR adds the message in parentheses, for example "Notificacao ERROR (timeout)";
        // other types leave it out.
        return "Notificacao "+type+(type == Type.ERROR ? " ("+errorMessage+")": "");
    }
}
