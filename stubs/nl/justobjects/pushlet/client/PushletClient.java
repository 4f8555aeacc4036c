/*
 * Stand-in for the pushlet library (nl.justobjects.pushlet), which no registry here serves.
 * Holds only what Edi7PushClient calls. It talks HTTP to the push server stand-in,
 * stub.ServidorPushlet: join gives a listener id, listen reads one event a line.
 */
package nl.justobjects.pushlet.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import nl.justobjects.pushlet.core.Event;
import nl.justobjects.pushlet.util.PushletException;

public class PushletClient {
    private final String url;
    private boolean debug = false;
    private String id = null;

    public PushletClient(String host, int port) {
        this.url = "http://" + host + ":" + port + "/pushlet";
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Pede ao servidor um id de ouvinte. Conexao recusada ou resposta invalida geram
     * PushletException.
     */
    public void join() throws PushletException {
        HttpURLConnection con = abrir("?p_event=join");
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String linha = br.readLine();
            br.close();
            if (linha == null || linha.trim().isEmpty()) {
                throw new PushletException("join: resposta sem id");
            }
            id = linha.trim();
            log("join: id " + id);
        } catch (IOException e) {
            throw new PushletException("join: " + e.getMessage(), e);
        }
    }

    /**
     * Abre o fluxo do assunto e retorna; uma thread (nao daemon) le um evento por linha e chama o
     * listener. Quando o fluxo termina ou cai, chama onAbort uma vez.
     */
    public void listen(final PushletClientListener listener, String mode, String subject) throws PushletException {
        if (id == null) {
            throw new PushletException("listen: join nao foi feito");
        }
        final BufferedReader br;
        try {
            HttpURLConnection con = abrir("?p_event=listen&p_id=" + URLEncoder.encode(id, "UTF-8")
                    + "&p_subject=" + URLEncoder.encode(subject, "UTF-8") + "&p_mode=" + URLEncoder.encode(mode, "UTF-8"));
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        } catch (IOException e) {
            throw new PushletException("listen: " + e.getMessage(), e);
        }
        Thread leitor = new Thread(new Runnable() {
            public void run() {
                try {
                    String linha;
                    while ((linha = br.readLine()) != null) {
                        log("evento: " + linha);
                        if (linha.equals("data")) {
                            listener.onData(new Event("data"));
                        } else if (linha.equals("heartbeat")) {
                            listener.onHeartbeat(new Event("heartbeat"));
                        } else if (linha.startsWith("error")) {
                            listener.onError(linha.substring(5).trim());
                        }
                    }
                } catch (IOException e) {
                    log("listen: " + e.getMessage());
                }
                try {
                    br.close();
                } catch (IOException e) {
                    // o fluxo ja terminou
                }
                listener.onAbort(new Event("abort"));
            }
        }, "pushlet-listen-" + id);
        leitor.start();
    }

    private HttpURLConnection abrir(String query) throws PushletException {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url + query).openConnection();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new PushletException("resposta HTTP " + con.getResponseCode() + " de " + url);
            }
            return con;
        } catch (IOException e) {
            throw new PushletException(e.toString(), e);
        }
    }

    private void log(String msg) {
        if (debug) {
            System.out.println("PushletClient: " + msg);
        }
    }
}
