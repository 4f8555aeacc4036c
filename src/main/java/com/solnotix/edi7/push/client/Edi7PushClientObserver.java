package com.solnotix.edi7.push.client;

/**
 * Interface usada para devolver as mensagens recebidas pelo pushlet 
 * por meio desta API.
 * 
 */
public interface Edi7PushClientObserver {
    /**
     * Called once per pushlet callback. For DATA the notification holds no payload, only its type.
     */
    void update(NotificationData n);
}
