/*
 * Runs the same validate, duplicate check, save and create sequence as the client dialog, against
 * the shared ConfiguracaoDAO instance. Before each test the webcli.xml file is deleted and
 * reloaded, so no clients carry over between tests. Folders go under a per-test temporary folder.
 * The tests reload the configuration before asserting, so they check what was written to the file.
 */
package br.com.solnotix.eldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import eldano.configuracao.Cliente;
import eldano.configuracao.ConfigManager;
import eldano.configuracao.ConfiguracaoDAO;
import eldano.configuracao.PathManager;
import eldano.exception.ConfiguracaoException;
import eldano.exception.ValidacaoException;
import eldano.upload.ObjetoUpload;

/**
 * Inclusao, edicao e exclusao como o dialogo JfrmConfig e a janela de clientes as fazem.
 */
public class ConfiguradorTest {

    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards, so the client
     * folders never collide between tests.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private final ConfiguracaoDAO dao = ConfiguracaoDAO.getInstance();
    private final Configurador configurador = new Configurador(dao);

    /**
     * Deleting the file and then reloading leaves the DAO with no clients at the start of each
     * test.
     */
    @Before
    public void configuracaoVazia() throws Exception {
        new File(new ConfigManager().getWebcliConfig()).delete();
        dao.carregarConfiguracao();
    }

    /**
     * Produces a client that passes every validation rule, with tipo "T". Its upload pattern sits
     * in an "enviar" subfolder, so creating files also needs that folder.
     */
    private ClienteBuilder builder(String cliente, String produto) {
        String base = pasta.getRoot().getPath() + File.separator;
        return new ClienteBuilder(cliente, produto, "T").comSenha("segredo").comModoTrabalho("A").comIntervaloPesquisa(180)
                .comDiretorioRecebidos(base + "recepcao").comDiretorioEnviados(base + "enviados")
                .comTipoDownload("0").comModoDownload("T").comOperacaoDownload("N")
                .comListaObjetoUpload(Arrays.asList(new ObjetoUpload(base + "enviar" + File.separator + "*.txt")));
    }

    /**
     * Follows the same order as the dialog's save action, so any failure stops the later steps.
     */
    private void salvar(Cliente cliente, boolean inclusao) throws Exception {
        configurador.validarCliente(cliente);
        configurador.validarDuplicidadeDeCliente(cliente, inclusao);
        configurador.salvarCliente(cliente);
        configurador.criarArquivosEDiretorios(cliente);
    }

    @Test
    public void incluirCriaClientePastasEScript() throws Exception {
        salvar(builder("ABC1234", "XYZ").build(), true);

        // Reloading proves the client was written to the file and not only kept in memory. The
        // code has the form cliente-produto-tipo, for example "ABC1234-XYZ-T".
        dao.carregarConfiguracao();
        assertEquals("segredo", dao.obterCliente("ABC1234-XYZ-T").getSenha());
        assertTrue(new File(pasta.getRoot(), "recepcao").isDirectory());
        assertTrue(new File(pasta.getRoot(), "enviados").isDirectory());
        // The "enviar" folder comes from the directory part of the "*.txt" upload pattern.
        assertTrue(new File(pasta.getRoot(), "enviar").isDirectory());
        // A launch script named after the client code is written to the bin folder, and its exact
        // contents are checked.
        File script = new File(PathManager.getInstance().getBinPath(), "ABC1234-XYZ-T.sh");
        assertEquals("#!/bin/sh\njava -cp \"Edi7WebCli.jar\" eldano.Edi7WebCli.Main -c'ABC1234' -p'XYZ' -t'T'",
                new String(Files.readAllBytes(script.toPath()), "UTF-8"));
    }

    @Test
    public void editarSubstituiOCliente() throws Exception {
        salvar(builder("ABC1234", "XYZ").build(), true);
        // Saving the same code again with inclusao false replaces the stored client instead of
        // adding a second one.
        salvar(builder("ABC1234", "XYZ").comSenha("nova").comModoTrabalho("R").build(), false);

        dao.carregarConfiguracao();
        assertEquals(1, dao.obterCodigoClientes().size());
        assertEquals("nova", dao.obterCliente("ABC1234-XYZ-T").getSenha());
        assertEquals("R", dao.obterCliente("ABC1234-XYZ-T").getParametros().getGeral().getModoTrabalho());
    }

    @Test
    public void excluirRemoveDoArquivo() throws Exception {
        salvar(builder("ABC1234", "XYZ").build(), true);
        salvar(builder("DEF5678", "XYZ").build(), true);
        dao.removerCliente("ABC1234-XYZ-T");

        dao.carregarConfiguracao();
        assertNull(dao.obterCliente("ABC1234-XYZ-T"));
        assertEquals(1, dao.obterCodigoClientes().size());
    }

    @Test
    public void incluirEmArquivoSemListaDeClientes() throws Exception {
        // The file holds only a URL and no client list; an inclusion must still succeed.
        FileWriter fw = new FileWriter(new ConfigManager().getWebcliConfig());
        fw.write("<MODAUTO><URL>http://localhost/cgi-bin/Edi7CGI</URL></MODAUTO>");
        fw.close();
        dao.carregarConfiguracao();
        salvar(builder("ABC1234", "XYZ").build(), true);

        dao.carregarConfiguracao();
        assertEquals("segredo", dao.obterCliente("ABC1234-XYZ-T").getSenha());
    }

    @Test
    public void falhaAoGravarNaoCriaPastas() throws Exception {
        File arquivo = new File(new ConfigManager().getWebcliConfig());
        // A directory at the configuration path makes the write fail. The test expects
        // ConfiguracaoException and no recepcao folder, which shows that folders are created only
        // after a successful save.
        arquivo.mkdir();
        try {
            salvar(builder("ABC1234", "XYZ").build(), true);
            fail("falha na gravacao nao informada");
        } catch (ConfiguracaoException ex) {
            assertFalse(new File(pasta.getRoot(), "recepcao").exists());
        } finally {
            // Deleting the directory in finally lets later tests write the file again.
            arquivo.delete();
        }
    }

    @Test
    public void pastasSemListaDeUploadOuComArquivoSemDiretorio() throws Exception {
        String base = pasta.getRoot().getPath() + File.separator;
        // A null upload list must not stop the recepcao folder from being created.
        configurador.criarArquivosEDiretorios(builder("ABC1234", "XYZ").comListaObjetoUpload(null).build());
        assertTrue(new File(base + "recepcao").isDirectory());
        // An upload pattern with no directory part, "remessa*.txt", must also leave folder
        // creation working.
        configurador.criarArquivosEDiretorios(builder("ABC1234", "XYZ").comDiretorioRecebidos(base + "recepcao2")
                .comListaObjetoUpload(Arrays.asList(new ObjetoUpload("remessa*.txt"))).build());
        assertTrue(new File(base + "recepcao2").isDirectory());
    }

    @Test
    public void regrasDeValidacao() throws Exception {
        // Each case breaks one rule and expects that exact message: client required and 7
        // characters long, product 3 characters long, password not blank, and both folders
        // required.
        assertInvalido(builder("", "XYZ").build(), Configurador.CLIENTE_CAMPO_OBRIGATORIO);
        assertInvalido(builder("ABC123", "XYZ").build(), Configurador.CLIENTE_DEVE_TER_SETE_CARACTERES);
        assertInvalido(builder("ABC1234", "XY").build(), Configurador.PRODUTO_DEVE_TER_TRES_CARACTERES);
        assertInvalido(builder("ABC1234", "XYZ").comSenha(" ").build(), Configurador.SENHA_CAMPO_OBRIGATORIO);
        assertInvalido(builder("ABC1234", "XYZ").comDiretorioEnviados("").build(), Configurador.DIRETORIO_ENVIADO_CAMPO_OBRIGATORIO);
        assertInvalido(builder("ABC1234", "XYZ").comDiretorioRecebidos("").build(), Configurador.DIRETORIO_RECEPCAO_CAMPO_OBRIGATORIO);

        salvar(builder("ABC1234", "XYZ").build(), true);
        try {
            // After a saved inclusion, the same client, product and tipo is rejected when inclusao
            // is true.
            configurador.validarDuplicidadeDeCliente(builder("ABC1234", "XYZ").build(), true);
            fail("duplicidade aceita");
        } catch (ValidacaoException ex) {
            assertEquals("Já existe um cliente \"ABC1234\" com o produto \"XYZ\" e tipo \"T\" cadastrado.", ex.getMessage());
        }
    }

    /**
     * Fails when the client is accepted, and otherwise checks that the rejection message matches.
     */
    private void assertInvalido(Cliente cliente, String mensagem) {
        try {
            configurador.validarCliente(cliente);
            fail("aceitou cliente invalido: " + mensagem);
        } catch (ValidacaoException ex) {
            assertEquals(mensagem, ex.getMessage());
        }
    }
}
