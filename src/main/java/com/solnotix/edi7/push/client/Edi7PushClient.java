package com.solnotix.edi7.push.client;

import nl.justobjects.pushlet.client.PushletClient;
import nl.justobjects.pushlet.client.PushletClientListener;
import nl.justobjects.pushlet.core.Event;
import nl.justobjects.pushlet.core.Protocol;
import nl.justobjects.pushlet.util.PushletException;

/**
 * O objetivo desta classe é receber os paramentros da classicEdi7, iniciar o consumo dos eventos 
 * do pushlet e devolver a classicEdi7 as mensagens por meio da interface Edi7PushClientObserver.
 *  
 */
public class Edi7PushClient implements PushletClientListener, Protocol {

    /**
     * These fields are filled by Edi7PushClientFactory and must be set before run.
     */
    private String host;
    private int port;
    private String clientId;
    private Edi7PushClientObserver observer;

    /**
     * Prepara a classe para consumir as mensagens lançadas pelo pushlet que
     * são enviadas para o cliente em questão.
     * @throws java.lang.Exception
     */
    public void run() throws Exception {
        // The client joins the pushlet session first, then listens in "stream" mode on the
        // clientId subject with this object as listener. A PushletException is rethrown wrapped
        // with its message.
        try {
            PushletClient pushletClient = new PushletClient(host, port);            
            pushletClient.setDebug(false);
            pushletClient.join();
            pushletClient.listen(this, "stream", clientId);
            
        } catch(PushletException pe) {
            throw new Edi7PushClientException("Erro iniciando pushlet client. (" + pe.getMessage() + ")", pe);
        }
    }
               
    void setHost(String host) {
        this.host = host;
    }

    void setPort(int port) {
        this.port = port;
    }

    void setObserver(Edi7PushClientObserver observer) {
        this.observer = observer;
    }

    void setClientId(String cliente, String tipo, String produto) {
        // The subject is in cliente/tipo/produto order, e.g. "/ABC1234/1/XYZ". This differs from
        // the cliente-produto-tipo order of the configuration key.
        this.clientId = "/"+cliente+"/"+tipo+"/"+produto;    
    }
    

  
    /**
     * Each callback forwards only the kind of event; the Event content is not passed on. observer
     * must be set, or these calls fail.
     */
    @Override
    public void onAbort(Event theEvent) {
        observer.update(new NotificationData(NotificationData.Type.ABORT));        
    }

    @Override
    public void onData(Event theEvent) {
        observer.update(new NotificationData(NotificationData.Type.DATA));
    }

    @Override
    public void onHeartbeat(Event theEvent) {
        observer.update(new NotificationData(NotificationData.Type.HEART_BEAT));
    }

    @Override
    public void onError(String message) {
        // Only errors carry text to the observer.
        NotificationData n = new NotificationData(NotificationData.Type.ERROR);
        n.setErrorMessage(message);
        observer.update(n);
    }

}
