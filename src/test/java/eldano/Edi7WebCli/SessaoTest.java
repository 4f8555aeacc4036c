/*
 * Runs whole client sessions through Main against a local ServidorCgiEdi7, then checks where each
 * file ended up: the server's recebidos and entregues folders and the client's recepcao, enviados
 * and enviar folders. Each session test sets up the same order of steps. @Before creates the
 * account folder and starts the server, then configurar writes the client into the shared
 * ConfiguracaoDAO singleton with the server's port, and only then does Main run. The remaining
 * tests call single pieces without a full session: EDICGICli against a local HttpServer with a
 * fixed reply, FolderMonitor, Log and DirFilter.
 */
package eldano.Edi7WebCli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import br.com.solnotix.eldano.ClienteBuilder;
import eldano.configuracao.Cliente;
import eldano.configuracao.ConfigManager;
import eldano.configuracao.ConfiguracaoDAO;
import eldano.configuracao.PathManager;
import eldano.upload.ObjetoUpload;
import stub.ServidorCgiEdi7;
import stub.ServidorPushlet;

/**
 * Sessoes completas de Main contra o stand-in do servidor EDI7 CGI, e as respostas do servidor que
 * a sessao precisa tratar.
 */
public class SessaoTest {

    /**
     * TemporaryFolder gives each test an empty root and deletes it afterwards, so no srv or cli
     * contents carry over between tests.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private HttpServer servidor;
    /**
     * Only clienteComResposta sets this, which is why pararServidor checks it for null.
     */
    private HttpServer servidorFalso;
    /**
     * ServidorCgiEdi7.login looks for the folder named Cliente-Produto-TipoAp under the server
     * root, so this name has to match the client the tests configure.
     */
    private File conta;
    private File cliente;

    @Before
    public void iniciarServidor() throws Exception {
        // The parent folder "srv" becomes the server root, and the account folder sits under it.
        conta = pasta.newFolder("srv", "ABC1234-XYZ-T");
        // gravar writes straight into aguardando, and FileOutputStream fails if the folder is
        // missing, so it has to exist first.
        new File(conta, "aguardando").mkdir();
        // login trims this file's contents and compares the result with the Senha field, so
        // "segredo" passes and "errada" is refused.
        gravar(new File(conta, "senha"), "segredo".getBytes("UTF-8"));
        cliente = pasta.newFolder("cli");
        // Port 0 lets the system choose a free port, which configurar reads back through
        // getAddress. A null keystore starts the server as plain HTTP.
        servidor = ServidorCgiEdi7.iniciar(0, conta.getParentFile(), null, null);
    }

    @After
    public void pararServidor() {
        servidor.stop(0);
        if (servidorFalso != null) {
            servidorFalso.stop(0);
        }
    }

    /**
     * Grava em cfg/webcli.xml o cliente ABC1234-XYZ-T apontado para o servidor de teste.
     */
    private void configurar(String modoTrabalho, String senha, boolean persistente, int portaPush) throws Exception {
        // Main and EDICGICli read the same singleton, so whatever is set here is what the session
        // later uses.
        ConfiguracaoDAO dao = ConfiguracaoDAO.getInstance();
        // Deleting the file before reloading keeps the clients an earlier test saved out of this
        // load.
        new File(new ConfigManager().getWebcliConfig()).delete();
        dao.carregarConfiguracao();
        // The server registers its handler on context "/", so it answers this path, or any other,
        // with the same handler.
        dao.obterConfiguracao().setUrl("http://localhost:" + servidor.getAddress().getPort() + "/cgi-bin/Edi7CGI");
        dao.obterConfiguracao().setIpPushlet("localhost");
        // 0 is used when no push server is involved; only the persistent-mode test passes the
        // ServidorPushlet port.
        dao.obterConfiguracao().setPortPushlet(portaPush);
        String base = cliente.getPath() + File.separator;
        new File(base + "recepcao").mkdir();
        new File(base + "enviados").mkdir();
        new File(base + "enviar").mkdir();
        // The builder's code, product and type give the key ABC1234-XYZ-T, which obterCliente and
        // the account folder both use.
        dao.salvarCliente(new ClienteBuilder("ABC1234", "XYZ", "T").comSenha(senha).comModoTrabalho(modoTrabalho)
                .comModoPersistente(persistente).comDiretorioRecebidos(base + "recepcao").comDiretorioEnviados(base + "enviados")
                .comTipoDownload("0").comModoDownload("T").comOperacaoDownload("N")
                .comListaObjetoUpload(new ArrayList<ObjetoUpload>(Arrays.asList(new ObjetoUpload(base + "enviar" + File.separator + "*"))))
                .build());
    }

    /**
     * Returns the bytes it wrote so the caller can keep them as the expected content.
     */
    private static byte[] gravar(File arquivo, byte[] dados) throws Exception {
        FileOutputStream fos = new FileOutputStream(arquivo);
        fos.write(dados);
        fos.close();
        return dados;
    }

    /**
     * Seeding Random with the size makes the content repeatable for a given size. Random bytes
     * barely shrink under deflate, so the upload carries its real size.
     */
    private static byte[] aleatorio(int tamanho) {
        byte[] dados = new byte[tamanho];
        new Random(tamanho).nextBytes(dados);
        return dados;
    }

    /**
     * These arguments name the same code, product and type that configurar saved.
     */
    private static void executar() {
        Main.main(new String[] { "-cABC1234", "-pXYZ", "-tT" });
    }

    /**
     * Cliente ja logado num servidor que responde sempre o mesmo texto, anunciando faltam bytes a
     * mais do que envia.
     */
    private EDICGICli clienteComResposta(final String resposta, final int faltam) throws Exception {
        // EDICGICli is built from the DAO, so a configured client must exist before the
        // constructor runs.
        configurar("A", "segredo", false, 0);
        servidorFalso = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidorFalso.createContext("/", troca -> {
            byte[] dados = resposta.getBytes("UTF-8");
            // The declared length is faltam bytes longer than what is written. For example, with
            // faltam 10 the body ends 10 bytes early and a reader waiting for the full length hits
            // end of stream; with faltam 0 the reply is complete.
            troca.sendResponseHeaders(200, dados.length + faltam);
            OutputStream os = troca.getResponseBody();
            os.write(dados);
            os.close();
        });
        servidorFalso.start();
        EDICGICli cli = new EDICGICli("ABC1234", "XYZ", "T", ConfiguracaoDAO.getInstance());
        cli.init();
        // cgiurl is set after init so that the local server's address is the one requests go to.
        // Setting sessao and hasLogin lets commands go out as if a login had already succeeded.
        cli.cfgTable.put("cgiurl", "http://localhost:" + servidorFalso.getAddress().getPort() + "/");
        cli.cfgTable.put("sessao", "1");
        cli.hasLogin = true;
        return cli;
    }

    @Test
    public void sessaoEnviaERecebeArquivos() throws Exception {
        configurar("A", "segredo", false, 0);
        byte[] remessa = gravar(new File(cliente, "enviar/remessa.bin"), aleatorio(250000));
        byte[] retorno = gravar(new File(conta, "aguardando/retorno.txt"), "RETORNO 1\nRETORNO 2\n".getBytes("UTF-8"));

        executar();

        assertArrayEquals(remessa, Files.readAllBytes(new File(conta, "recebidos/remessa.bin").toPath()));
        assertArrayEquals(remessa, Files.readAllBytes(new File(cliente, "enviados/remessa.bin").toPath()));
        assertFalse(new File(cliente, "enviar/remessa.bin").exists());
        assertArrayEquals(retorno, Files.readAllBytes(new File(cliente, "recepcao/retorno.txt").toPath()));
        assertTrue(new File(conta, "entregues/retorno.txt").exists());
    }

    @Test
    public void loginRecusadoNaoMoveArquivos() throws Exception {
        // The wrong password is answered with "Status=Senha invalida". The server creates
        // recebidos only on command 1, so its absence shows that no upload was started.
        configurar("A", "errada", false, 0);
        gravar(new File(cliente, "enviar/remessa.txt"), "x".getBytes("UTF-8"));
        gravar(new File(conta, "aguardando/retorno.txt"), "y".getBytes("UTF-8"));

        executar();

        assertTrue(new File(cliente, "enviar/remessa.txt").exists());
        assertFalse(new File(conta, "recebidos").exists());
        assertFalse(new File(cliente, "recepcao/retorno.txt").exists());
    }

    @Test
    public void modosRecepcaoETransmissao() throws Exception {
        // With mode R the session downloads but leaves remessa.txt in enviar. The second run with
        // mode T uploads that same file and leaves the new retorno2.txt on the server.
        configurar("R", "segredo", false, 0);
        gravar(new File(cliente, "enviar/remessa.txt"), "x".getBytes("UTF-8"));
        gravar(new File(conta, "aguardando/retorno.txt"), "y".getBytes("UTF-8"));
        executar();
        assertTrue(new File(cliente, "enviar/remessa.txt").exists());
        assertTrue(new File(cliente, "recepcao/retorno.txt").exists());

        // retorno2.txt is written before switching to mode T, so a download in that run would have
        // found it.
        gravar(new File(conta, "aguardando/retorno2.txt"), "z".getBytes("UTF-8"));
        configurar("T", "segredo", false, 0);
        executar();
        assertTrue(new File(conta, "recebidos/remessa.txt").exists());
        assertFalse(new File(cliente, "recepcao/retorno2.txt").exists());
    }

    @Test
    public void semArgumentosEListaDeUploadVaziaRecebeArquivos() throws Exception {
        configurar("A", "segredo", false, 0);
        ConfiguracaoDAO dao = ConfiguracaoDAO.getInstance();
        Cliente semLista = dao.obterCliente("ABC1234-XYZ-T");
        // Empties the upload pattern list and saves it, so this run has nothing to upload and no
        // command-line arguments. It must still download the waiting file.
        semLista.getParametros().getListUpload().getListUpload().clear();
        dao.salvarCliente(semLista);
        gravar(new File(conta, "aguardando/retorno.txt"), "y".getBytes("UTF-8"));

        Main.main(new String[0]);

        assertTrue(new File(cliente, "recepcao/retorno.txt").exists());
    }

    @Test
    public void modoPersistenteExecutaNovaSessaoComNotificacaoData() throws Exception {
        // Port 0 again; the chosen port is given to the client as its push port, with persistent
        // mode on.
        HttpServer push = ServidorPushlet.iniciar(0);
        int porta = push.getAddress().getPort();
        configurar("R", "segredo", true, porta);
        Manager manager = new Manager();
        assertTrue(manager.setConfig("ABC1234", "XYZ", "T", "N"));
        // run returns before the file is written and the event is published, so novo.txt can only
        // arrive through a new session that the notification triggers.
        manager.run();

        gravar(new File(conta, "aguardando/novo.txt"), "novo".getBytes("UTF-8"));
        // Publishes on the subject /ABC1234/T/XYZ; the test expects the reply from ServidorPushlet
        // to start with '1'.
        InputStream is = new URL("http://localhost:" + porta + "/pushlet?p_event=publish&p_subject=/ABC1234/T/XYZ").openStream();
        assertEquals('1', is.read());
        is.close();

        File recebido = new File(cliente, "recepcao/novo.txt");
        // Polls for up to 100 × 100 ms, which is about 10 seconds, and stops as soon as the file
        // appears.
        for (int i = 0; i < 100 && !recebido.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(recebido.exists());
    }

    @Test
    public void certificadoDoServidorDeTesteSoComK() throws Exception {
        File ks = new File(pasta.getRoot(), "srv.p12");
        // Creates a self-signed key for CN=localhost. The store password changeit is reused when
        // the server loads the keystore.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", ks.getPath(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // A non-zero exit means no keystore was written, and the HTTPS server could not start.
        assertEquals(0, keytool.waitFor());
        servidor.stop(0);
        // Restarts the server on a new free port, this time over HTTPS with the generated
        // keystore.
        servidor = ServidorCgiEdi7.iniciar(0, conta.getParentFile(), ks.getPath(), "changeit");
        configurar("A", "segredo", false, 0);
        // Switches the URL to https with the new port. The client is saved again afterwards so the
        // change reaches the configuration file that Main reads.
        ConfiguracaoDAO.getInstance().obterConfiguracao().setUrl("https://localhost:" + servidor.getAddress().getPort() + "/cgi-bin/Edi7CGI");
        ConfiguracaoDAO.getInstance().salvarCliente(ConfiguracaoDAO.getInstance().obterCliente("ABC1234-XYZ-T"));
        gravar(new File(conta, "aguardando/retorno.txt"), "y".getBytes("UTF-8"));

        Main.main(new String[] { "-cABC1234", "-pXYZ", "-tT", "-k" });
        assertTrue(new File(cliente, "recepcao/retorno.txt").exists());

        // o -k de uma sessao nao vale para as outras conexoes do processo
        gravar(new File(conta, "aguardando/retorno2.txt"), "z".getBytes("UTF-8"));
        executar();
        assertFalse(new File(cliente, "recepcao/retorno2.txt").exists());
    }

    @Test
    public void listaDeDownloadSoTrazOModoPedido() throws Exception {
        // Of the three entries in the reply, b.txt with mode T is dropped. a.txt and c.txt come
        // back in their original order, each with " 1 0" appended.
        EDICGICli cli = clienteComResposta("Status=Ok|Dnlist|a.txt N|b.txt T|c.txt R", 0);
        assertArrayEquals(new String[] { "a.txt N 1 0", "c.txt R 1 0" }, cli.getDownloadList());
    }

    @Test
    public void respostaCortadaEhFimDeArquivo() throws Exception {
        // With 10 bytes missing, postCommand lets the EOFException through unchanged. putFile,
        // below, wraps the same failure in an EDICGICliException whose getSysException is the
        // EOFException.
        EDICGICli cli = clienteComResposta("Status=Ok|RestartPtCli=0|RestartPtSrv=0", 10);
        try {
            cli.postCommand("Comando=1".getBytes("UTF-8"));
            fail("resposta cortada aceita");
        } catch (EOFException ex) {
        }
        File remessa = new File(cliente, "enviar/remessa.txt");
        gravar(remessa, "x".getBytes("UTF-8"));
        try {
            cli.putFile(new EDIFileSpec(remessa.getPath(), null, null, "remessa.txt", null, "T", "N", "0", 1, 0, 0, 0));
            fail("resposta cortada aceita no upload");
        } catch (EDICGICliException ex) {
            assertTrue(ex.getSysException() instanceof EOFException);
        }
    }

    @Test
    public void blocoMuitoComprimidoSaiInteiro() throws Exception {
        // 100000 spaces deflate to far less than the 1000-byte buffer. If the output did not fit,
        // tamanho would be 1000 and the block would be cut short.
        byte[] espacos = new byte[100000];
        Arrays.fill(espacos, (byte) ' ');
        Deflater deflater = new Deflater();
        deflater.setInput(espacos);
        deflater.finish();
        byte[] comprimido = new byte[1000];
        int tamanho = deflater.deflate(comprimido);
        deflater.end();
        // Same layout as the blocks ServidorCgiEdi7.enviarBlocos sends: six ASCII digits giving
        // the compressed size, then the compressed bytes.
        byte[] bloco = new byte[6 + tamanho];
        System.arraycopy(String.format("%06d", tamanho).getBytes("US-ASCII"), 0, bloco, 0, 6);
        System.arraycopy(comprimido, 0, bloco, 6, tamanho);

        // The expanded result is 100000 bytes from a block of a few hundred, and it must come back
        // whole.
        assertArrayEquals(espacos, new EDICGICli("").inflateBlock(bloco, 0));
    }

    @Test
    public void monitorSeguePorPastaInexistente() throws Exception {
        gravar(new File(cliente, "remessa.txt"), "x".getBytes("UTF-8"));
        String enviar = cliente.getPath() + File.separator + "*";
        String ausente = null;
        // o HashSet do monitor percorre as duas entradas nesta ordem: a pasta ausente vem antes
        for (int i = 0; ausente == null || !new HashSet<String>(Arrays.asList(enviar, ausente)).iterator().next().equals(ausente); i++) {
            ausente = new File(cliente, "ausente" + i).getPath() + File.separator + "*";
        }
        final BlockingQueue<String> avisos = new LinkedBlockingQueue<String>();
        FolderMonitor monitor = new FolderMonitor();
        // Each name the monitor reports is added to the queue, and the test reads it from there.
        monitor.setNotification(avisos::add);
        monitor.ListerFolder(enviar);
        monitor.ListerFolder(ausente);
        monitor.Start();

        // Waits up to 10 seconds. A null result means the missing folder stopped the scan before
        // it reached enviar.
        assertEquals("remessa.txt", avisos.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void logDeCadaClienteSoTemSuasMensagens() throws Exception {
        // The nanoTime mark ties the assertions to this run's lines, since the log files sit under
        // the base path and can hold lines from earlier runs.
        String marca = Long.toString(System.nanoTime());
        Log.getInstance("LOGA123-XYZ-T").info("A " + marca);
        Log.getInstance("LOGB123-XYZ-T").info("B " + marca);
        // Each client's log is basePath/log/<code-product-type>.log; only A's file is read, and
        // B's line must not be in it.
        File logA = new File(PathManager.getInstance().getBasePath(), "log" + File.separator + "LOGA123-XYZ-T.log");
        String conteudo = new String(Files.readAllBytes(logA.toPath()), "UTF-8");
        assertTrue(conteudo.contains("A " + marca));
        assertFalse(conteudo.contains("B " + marca));
    }

    @Test
    public void curingasDoDirFilter() {
        File dir = new File(".");
        // Shows matching ignoring case, since REMESSA.TXT passes *.txt. It also shows that * must
        // cover the whole name, so .bak is refused, that ? stands for exactly one character, and
        // that [a-c] matches one character from the range.
        assertTrue(new DirFilter("*.txt").accept(dir, "REMESSA.TXT"));
        assertFalse(new DirFilter("*.txt").accept(dir, "remessa.txt.bak"));
        assertTrue(new DirFilter("arq?.dat").accept(dir, "arq1.dat"));
        assertFalse(new DirFilter("arq?.dat").accept(dir, "arq12.dat"));
        assertTrue(new DirFilter("rem[a-c].txt").accept(dir, "remb.txt"));
        assertFalse(new DirFilter("rem[a-c].txt").accept(dir, "remd.txt"));
        assertTrue(new DirFilter("r*[0-9].?xt").accept(dir, "retorno7.txt"));
    }
}
