package com.solnotix.edi7.push.client;

public class Edi7PushClientFactory {

    /**
     * Returns a new client that has not been started, configured through package-private setters;
     * the caller must then call run to begin listening.
     */
    public static Edi7PushClient getInstance(String host, int port, Edi7PushClientObserver observer, String cliente, String tipo, String produto) {
        Edi7PushClient instance = new Edi7PushClient();
        instance.setHost(host);
        instance.setPort(port);
        instance.setObserver(observer);
        instance.setClientId(cliente, tipo, produto);
        return instance;
    }

}
