package com.solnotix.edi7.push.client.example;

import com.solnotix.edi7.push.client.Edi7PushClient;
import com.solnotix.edi7.push.client.Edi7PushClientFactory;
import com.solnotix.edi7.push.client.Edi7PushClientObserver;
import com.solnotix.edi7.push.client.NotificationData;

/**
 * Implementa o uso de um push client simples.
 */
public class PushClientExample {

    public static void main(String[] args) {

        // Configuracoes do push server
        String host = "localhost";
        int port = 9090;

        // Configura o push client: definir qual cliente, tipo e produto de interesse
        String cliente = "EXEMPLO";
        String tipo = "T"; // "T" = teste, "P" = producao
        String produto = "JIS";

        // When any argument is given, all five are read in order. With fewer than five, the
        // missing index throws and is caught here. Fields already assigned keep the new values and
        // the rest keep their defaults. For example, two arguments set host and port, print the
        // usage message, and leave cliente, tipo and produto as above.
        if (args.length > 0) {
            try {
                host = args[0];
                port = Integer.parseInt(args[1]);
                cliente = args[2];
                tipo = args[3];
                produto = args[4];
            } catch (Throwable t) {
                System.err.println("Erro nos parametros - use <host> <porta> <cliente> <tipo> <produto>");
                t.printStackTrace();
            }
        }

        // Cria o observador de notificacoes
        Edi7PushClientObserver observer = new Edi7PushClientObserver() {

            @Override
            public void update(NotificationData notificationData) {
                
                System.out.println("Notificacao: " + notificationData.toString());
                
                try {
                    // Each notification is held for five seconds between the two prints, so the
                    // exit line follows its entry line after 5000 ms.
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    System.err.println("Erro sleep");
                    ex.printStackTrace();
                }
                
                System.out.println("Saiu: " + notificationData.toString());
            }
        };

        // Obtem a instancia do push client
        Edi7PushClient edi7PushClient = Edi7PushClientFactory.getInstance(host, port, observer, cliente, tipo, produto);

        // Executa o push client
        try {
            // Any exception from run is only printed, and main then returns.
            edi7PushClient.run();
        } catch (Exception ex) {
            System.err.println("Na execucao do push client");
            ex.printStackTrace();
        }

    }
}
