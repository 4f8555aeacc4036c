/*
 * Stand-in for the bank's EDI7 CGI server, which can't be had here. It speaks the protocol of
 * eldano.Edi7WebCli.EDICGICli over HTTP (or HTTPS, given a keystore) on the loopback address and
 * keeps its state in a folder: one folder an account, named cliente-produto-tipo, holding
 *   senha        the account's password
 *   aguardando/  files waiting for the client to download (listed in mode N)
 *   entregues/   files already delivered (listed in mode T, retransmission)
 *   recebidos/   files uploaded by the client
 * Start: java -cp target/bin/Edi7WebCli.jar stub.ServidorCgiEdi7 PORTA PASTA [KEYSTORE [SENHA]]
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ServidorCgiEdi7 implements HttpHandler {

    // Dados enviados por resposta do comando 3, e tamanho de cada bloco comprimido
    private static final int PARTE_MAX = 100000;
    private static final int BLOCO = 4096;

    private final File pasta;
    private final Map<String, File> sessoes = new ConcurrentHashMap<String, File>();

    public ServidorCgiEdi7(File pasta) {
        this.pasta = pasta;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("use: java stub.ServidorCgiEdi7 <porta> <pasta> [<keystore> [<senha>]]");
            return;
        }
        String keystore = args.length > 2 ? args[2] : null;
        String senha = args.length > 3 ? args[3] : "changeit";
        iniciar(Integer.parseInt(args[0]), new File(args[1]), keystore, senha);
        System.out.println("Servidor EDI7 CGI em " + (keystore == null ? "http" : "https") + "://localhost:" + args[0]
                + "/cgi-bin/Edi7CGI, pasta " + new File(args[1]).getAbsolutePath());
    }

    /**
     * Inicia o servidor no endereco de loopback; com keystore, em HTTPS.
     */
    public static HttpServer iniciar(int porta, File pasta, String keystore, String senha) throws Exception {
        InetSocketAddress endereco = new InetSocketAddress(InetAddress.getLoopbackAddress(), porta);
        HttpServer servidor;
        if (keystore == null) {
            servidor = HttpServer.create(endereco, 0);
        } else {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            FileInputStream fis = new FileInputStream(keystore);
            ks.load(fis, senha.toCharArray());
            fis.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, senha.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(endereco, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            servidor = https;
        }
        servidor.createContext("/", new ServidorCgiEdi7(pasta));
        servidor.start();
        return servidor;
    }

    @Override
    public void handle(HttpExchange troca) throws IOException {
        byte[] corpo = lerTudo(troca.getRequestBody());
        int fimForm = 0;
        while (fimForm < corpo.length && corpo[fimForm] != 0) {
            fimForm++;
        }
        byte[] resposta;
        try {
            resposta = executar(lerFormulario(new String(corpo, 0, fimForm, StandardCharsets.ISO_8859_1)), corpo, fimForm + 1);
        } catch (Exception e) {
            resposta = texto("Status=Erro no servidor: " + e);
        }
        troca.sendResponseHeaders(200, resposta.length);
        OutputStream os = troca.getResponseBody();
        os.write(resposta);
        os.close();
    }

    private byte[] executar(Map<String, String> form, byte[] corpo, int inicioDados) throws Exception {
        String comando = String.valueOf(form.get("Comando"));
        if (comando.equals("9")) {
            return login(form);
        }
        File conta = sessoes.get(String.valueOf(form.get("SessaoID")));
        if (conta == null) {
            return texto("Status=Sessao invalida");
        }
        File aguardando = new File(conta, "aguardando");
        File entregues = new File(conta, "entregues");
        File recebidos = new File(conta, "recebidos");
        String modoOpr = "T".equals(form.get("ModoOpr")) ? "T" : "N";
        switch (comando) {
        case "5": // equipamento
        case "6": // cancela download
            return texto("Status=Ok");
        case "F":
            sessoes.remove(form.get("SessaoID"));
            return texto("Status=Ok");
        case "1": { // status do upload: recomeca do inicio
            String nome = nomeSimples(form.get("NomeOrigem"));
            recebidos.mkdirs();
            new File(recebidos, nome + ".parcial").delete();
            return texto("Status=Ok|Header=0|RestartPtCli=0|RestartPtSrv=0|NomeDestino=" + nome + "|ModoOpr=" + modoOpr);
        }
        case "0": // blocos do upload
            return receberBlocos(recebidos, nomeSimples(form.get("NomeDestino")), Long.parseLong(form.get("RestartPtCli")),
                    corpo, inicioDados);
        case "4": { // lista de download
            String[] nomes = (modoOpr.equals("T") ? entregues : aguardando).list();
            StringBuilder sb = new StringBuilder("Status=Ok|Dnlist");
            if (nomes != null) {
                Arrays.sort(nomes);
                for (String nome : nomes) {
                    sb.append('|').append(nome).append(' ').append(modoOpr);
                }
            }
            return texto(sb.toString());
        }
        case "2": { // status do download
            File arquivo = localizar(aguardando, entregues, form.get("NomeOrigem"));
            if (arquivo == null) {
                return texto("Status=Arquivo nao encontrado");
            }
            return texto("Status=Ok|NomeOrigem=" + arquivo.getName() + "|TamanhoOrigem=" + arquivo.length()
                    + "|RestartPtCli=0|RestartPtSrv=0|ModoOpr=" + modoOpr + "|NomeDestino=" + arquivo.getName());
        }
        case "3": { // blocos do download
            File arquivo = localizar(aguardando, entregues, form.get("NomeOrigem"));
            if (arquivo == null) {
                return texto("Status=Arquivo nao encontrado");
            }
            return enviarBlocos(arquivo, Long.parseLong(form.get("RestartPtSrv")));
        }
        case "7": { // fim do download: o arquivo passa a entregue
            File arquivo = new File(aguardando, nomeSimples(form.get("NomeOrigem")));
            if ("1".equals(form.get("DownOK")) && arquivo.isFile()) {
                entregues.mkdirs();
                Files.move(arquivo.toPath(), new File(entregues, arquivo.getName()).toPath());
            }
            return texto("Status=Ok");
        }
        default:
            return texto("Status=Comando invalido");
        }
    }

    private byte[] login(Map<String, String> form) throws IOException {
        File conta = new File(pasta, nomeSimples(form.get("Cliente") + "-" + form.get("Produto") + "-" + form.get("TipoAp")));
        File arquivoSenha = new File(conta, "senha");
        if (!arquivoSenha.isFile()) {
            return texto("Status=Cliente nao cadastrado");
        }
        String senha = new String(Files.readAllBytes(arquivoSenha.toPath()), StandardCharsets.UTF_8).trim();
        if (!senha.equals(form.get("Senha"))) {
            return texto("Status=Senha invalida");
        }
        String sessao = UUID.randomUUID().toString();
        sessoes.put(sessao, conta);
        return texto("Status=Ok|SessaoID=" + sessao);
    }

    /**
     * Grava os blocos (6 digitos de tamanho e os dados comprimidos) a partir de RestartPtCli. Um 'F'
     * fecha o arquivo; sem ele o cliente manda o resto em outro pedido.
     */
    private byte[] receberBlocos(File recebidos, String nome, long inicio, byte[] corpo, int pos) throws Exception {
        File parcial = new File(recebidos, nome + ".parcial");
        RandomAccessFile raf = new RandomAccessFile(parcial, "rw");
        raf.setLength(inicio);
        raf.seek(inicio);
        boolean completo = false;
        try {
            while (pos < corpo.length) {
                if (corpo[pos] == 'F') {
                    completo = true;
                    break;
                }
                if (corpo[pos] == 'S') { // marca do trailer assinado, gravado com os dados
                    pos++;
                    continue;
                }
                int tamanho = Integer.parseInt(new String(corpo, pos, 6, StandardCharsets.US_ASCII));
                pos += 6;
                raf.write(inflar(corpo, pos, tamanho));
                pos += tamanho;
            }
        } finally {
            raf.close();
        }
        long recebido = parcial.length();
        if (completo) {
            File destino = new File(recebidos, nome);
            destino.delete();
            parcial.renameTo(destino);
        }
        return texto("Status=Ok|RestartPtCli=" + recebido + "|RestartPtSrv=" + recebido);
    }

    private byte[] enviarBlocos(File arquivo, long inicio) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(arquivo, "r");
        byte[] dados = new byte[(int) Math.max(0, Math.min(PARTE_MAX, raf.length() - inicio))];
        raf.seek(inicio);
        raf.readFully(dados);
        boolean fim = inicio + dados.length >= raf.length();
        raf.close();
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        saida.write(("Status=Ok|RestartPtSrv=" + (inicio + dados.length) + "|Fim=" + (fim ? "S" : "N")).getBytes(StandardCharsets.US_ASCII));
        saida.write(0);
        byte[] comprimido = new byte[BLOCO * 2 + 64];
        for (int i = 0; i < dados.length; i += BLOCO) {
            Deflater deflater = new Deflater();
            deflater.setInput(dados, i, Math.min(BLOCO, dados.length - i));
            deflater.finish();
            int tamanho = deflater.deflate(comprimido);
            deflater.end();
            saida.write(String.format("%06d", tamanho).getBytes(StandardCharsets.US_ASCII));
            saida.write(comprimido, 0, tamanho);
        }
        return saida.toByteArray();
    }

    private static byte[] inflar(byte[] dados, int inicio, int tamanho) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(dados, inicio, tamanho);
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IOException("bloco comprimido incompleto");
            }
            saida.write(buffer, 0, n);
        }
        inflater.end();
        return saida.toByteArray();
    }

    private static File localizar(File aguardando, File entregues, String nomeOrigem) {
        String nome = nomeSimples(nomeOrigem);
        for (File pasta : new File[] { aguardando, entregues }) {
            File arquivo = new File(pasta, nome);
            if (arquivo.isFile()) {
                return arquivo;
            }
        }
        return null;
    }

    // So o nome: um caminho vindo do cliente nao sai da pasta da conta
    private static String nomeSimples(String nome) {
        return new File(String.valueOf(nome)).getName();
    }

    private static byte[] texto(String resposta) {
        return resposta.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] lerTudo(InputStream is) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) > 0) {
            saida.write(buffer, 0, n);
        }
        return saida.toByteArray();
    }

    /**
     * Campos de um formulario URL-encoded (a=1&b=x+y).
     */
    static Map<String, String> lerFormulario(String query) throws IOException {
        Map<String, String> campos = new HashMap<String, String>();
        if (query == null) {
            return campos;
        }
        for (String par : query.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        }
        return campos;
    }
}
