/*
 * Starts a stub pushlet server on port 0, so the system picks a free port, and subscribes an
 * observer for client ABC1234, tipo T and product XYZ. A publish on subject /ABC1234/T/XYZ sent
 * over HTTP must reach the observer as a DATA notification. Stopping the server must then produce
 * an ABORT notification.
 */
package com.solnotix.edi7.push.client;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stub.ServidorPushlet;

public class Edi7PushClientTest {

    @Test
    public void publicacaoChegaAoObservadorComoData() throws Exception {
        HttpServer servidor = ServidorPushlet.iniciar(0);
        int porta = servidor.getAddress().getPort();
        // A blocking queue lets the test wait up to 10 seconds for notifications that arrive on
        // another thread.
        final BlockingQueue<NotificationData> recebidas = new LinkedBlockingQueue<NotificationData>();
        Edi7PushClientFactory.getInstance("localhost", porta, new Edi7PushClientObserver() {
            public void update(NotificationData n) {
                recebidas.add(n);
            }
        }, "ABC1234", "T", "XYZ").run();

        InputStream is = new URL("http://localhost:" + porta + "/pushlet?p_event=publish&p_subject=/ABC1234/T/XYZ").openStream();
        is.close();
        assertEquals(NotificationData.Type.DATA, recebidas.poll(10, TimeUnit.SECONDS).getType());

        servidor.stop(0);
        assertEquals(NotificationData.Type.ABORT, recebidas.poll(10, TimeUnit.SECONDS).getType());
    }
}
