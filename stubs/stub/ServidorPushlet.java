/*
 * Stand-in for the pushlet server, which can't be had here. It answers the pushlet client
 * stand-in (nl.justobjects.pushlet.client.PushletClient) over HTTP on the loopback address:
 *   /pushlet?p_event=join                              a new listener id
 *   /pushlet?p_event=listen&p_id=ID&p_subject=S&...    an open stream, one event a line:
 *                                                      "data" on each publish, "heartbeat" now and then
 *   /pushlet?p_event=publish&p_subject=S               a "data" line to the listeners of S;
 *                                                      answers how many got it
 * Stopping it ends the streams, which the client reports as an abort.
 * Start: java -cp target/bin/Edi7WebCli.jar stub.ServidorPushlet [PORTA]   (9090 by default)
 */
package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServidorPushlet implements HttpHandler {

    private static final long INTERVALO_HEARTBEAT = 15000;

    private final Map<String, List<BlockingQueue<String>>> ouvintes = new ConcurrentHashMap<String, List<BlockingQueue<String>>>();
    private final AtomicInteger proximoId = new AtomicInteger(1);

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        iniciar(porta);
        System.out.println("Servidor pushlet em http://localhost:" + porta + "/pushlet");
    }

    public static HttpServer iniciar(int porta) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/pushlet", new ServidorPushlet());
        // Cada fluxo aberto ocupa uma thread; daemon, para nao segurar o fim do programa
        servidor.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "pushlet-servidor");
                t.setDaemon(true);
                return t;
            }
        }));
        servidor.start();
        return servidor;
    }

    @Override
    public void handle(HttpExchange troca) throws IOException {
        Map<String, String> campos = ServidorCgiEdi7.lerFormulario(troca.getRequestURI().getRawQuery());
        String evento = String.valueOf(campos.get("p_event"));
        String assunto = String.valueOf(campos.get("p_subject"));
        if (evento.equals("join")) {
            responder(troca, 200, String.valueOf(proximoId.getAndIncrement()));
        } else if (evento.equals("listen")) {
            ouvir(troca, assunto);
        } else if (evento.equals("publish")) {
            int quantos = 0;
            List<BlockingQueue<String>> filas = ouvintes.get(assunto);
            if (filas != null) {
                for (BlockingQueue<String> fila : filas) {
                    fila.add("data");
                    quantos++;
                }
            }
            responder(troca, 200, String.valueOf(quantos));
        } else {
            responder(troca, 400, "p_event invalido: " + evento);
        }
    }

    /**
     * Mantem o fluxo aberto ate o cliente sair ou o servidor parar.
     */
    private void ouvir(HttpExchange troca, String assunto) {
        BlockingQueue<String> fila = new LinkedBlockingQueue<String>();
        ouvintes.putIfAbsent(assunto, new CopyOnWriteArrayList<BlockingQueue<String>>());
        ouvintes.get(assunto).add(fila);
        try {
            troca.sendResponseHeaders(200, 0);
            OutputStream os = troca.getResponseBody();
            os.flush();
            while (true) {
                String evento = fila.poll(INTERVALO_HEARTBEAT, TimeUnit.MILLISECONDS);
                os.write(((evento == null ? "heartbeat" : evento) + "\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
            }
        } catch (IOException e) {
            // o cliente saiu
        } catch (InterruptedException e) {
            // servidor parando
        } finally {
            ouvintes.get(assunto).remove(fila);
            troca.close();
        }
    }

    private static void responder(HttpExchange troca, int codigo, String texto) throws IOException {
        byte[] corpo = (texto + "\n").getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(codigo, corpo.length);
        OutputStream os = troca.getResponseBody();
        os.write(corpo);
        os.close();
    }
}
