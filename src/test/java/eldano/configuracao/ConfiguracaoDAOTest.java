/*
 * Checks that ConfiguracaoDAO writes a client to webcli.xml and reads it back with every field
 * intact. It also checks that saving a client keeps the test-server flag from the general
 * configuration, and that a corrupt file fails with a friendly message and leaves the default
 * configuration loaded. Every test starts by deleting the file and reloading, because the DAO is a
 * singleton whose state would otherwise carry over from earlier tests in the same JVM.
 */
package eldano.configuracao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import br.com.solnotix.eldano.ClienteBuilder;
import eldano.exception.ConfiguracaoException;
import eldano.upload.ObjetoUpload;

public class ConfiguracaoDAOTest {

    private final ConfiguracaoDAO dao = ConfiguracaoDAO.getInstance();
    /**
     * This is the same path that SessaoTest.configurar deletes.
     */
    private final File arquivo = new File(new ConfigManager().getWebcliConfig());

    @Before
    public void configuracaoVazia() throws Exception {
        arquivo.delete();
        dao.carregarConfiguracao();
    }

    @Test
    public void clienteSalvoEReliDoArquivo() throws Exception {
        dao.salvarCliente(new ClienteBuilder("ABC1234", "XYZ", "T").comSenha("segredo").comModoTrabalho("A")
                .comModoPersistente(true).comIntervaloPesquisa(60).comDiretorioRecebidos("/dados/recepcao")
                .comDiretorioEnviados("/dados/enviados").comTipoDownload("1").comModoDownload("B").comOperacaoDownload("T")
                .comListaObjetoUpload(Arrays.asList(new ObjetoUpload("/dados/envio/*.txt"), new ObjetoUpload("/dados/a.rem")))
                .build());

        // Reloading before reading makes the values come back through the file rather than from
        // the object that was just saved.
        dao.carregarConfiguracao();
        Cliente lido = dao.obterCliente("ABC1234-XYZ-T");
        assertEquals("segredo", lido.getSenha());
        assertEquals("A", lido.getParametros().getGeral().getModoTrabalho());
        assertEquals(true, lido.getParametros().getGeral().getModoPersistente());
        assertEquals(60, lido.getParametros().getGeral().getIntervaloPesquisa());
        assertEquals("/dados/recepcao", lido.getParametros().getDownload().getDiretorio());
        assertEquals("/dados/enviados", lido.getParametros().getUpload().getDiretorioEnviados());
        assertEquals("B", lido.getParametros().getDownload().getModoBinTexto());
        assertEquals("T", lido.getParametros().getDownload().getOperacao());
        assertEquals("/dados/envio/*.txt", lido.getParametros().getListUpload().getListUpload().get(0).getArquivo());
        assertEquals("/dados/a.rem", lido.getParametros().getListUpload().getListUpload().get(1).getArquivo());
    }

    @Test
    public void salvarClienteMantemServidorDeTeste() throws Exception {
        // The flag is set only in memory; after salvarCliente and a reload it is still "S", so
        // saving a client writes the general settings too.
        dao.obterConfiguracao().setServTeste("S");
        dao.salvarCliente(new ClienteBuilder("ABC1234", "XYZ", "T").build());

        dao.carregarConfiguracao();
        assertEquals("S", dao.obterConfiguracao().getServTeste());
    }

    @Test
    public void arquivoCorrompidoDeixaConfiguracaoVazia() throws Exception {
        FileWriter fw = new FileWriter(arquivo);
        // Both tags are opened and never closed, so the file cannot be parsed.
        fw.write("<MODAUTO><CLIENTES>");
        fw.close();
        try {
            dao.carregarConfiguracao();
            fail("esperava ConfiguracaoException");
        } catch (ConfiguracaoException ex) {
            assertEquals("O arquivo de configuração está corrompido. "
                    + "É necessário que todos os parâmetros sejam preenchidos novamente.", ex.getFriendlyMessage());
        }
        // After the failure no client codes remain, and the configuration holds version "3.3"
        // instead of anything from the broken file.
        assertNull(dao.obterCodigoClientes());
        assertEquals("3.3", dao.obterConfiguracao().getVersao());
    }
}
