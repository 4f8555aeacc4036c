/*
 * Holds the one shared configuration for the program: carregarConfiguracao reads it from the file
 * named by ConfigManager, and the obter methods read the result, so loading must come first.
 * salvarCliente and removerCliente change a clone, write it with salvarConfiguracao, and adopt it
 * in memory only after the write succeeds. Each load or save replaces the confWebcli object, so
 * references taken earlier keep the old data.
 */
package eldano.configuracao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

import eldano.BaseDAO;
import eldano.exception.ConfiguracaoException;

/**
 * Classe responsável por trabalhar com arquivos no sistema.
 *
 */
@SuppressWarnings("ucd")
public class ConfiguracaoDAO extends BaseDAO {
    private final ConfigManager configManager = new ConfigManager();
    private ConfiguracaoWebcli confWebcli;
    /**
     * Created once when the class loads, and getInstance always returns it, so every caller shares
     * confWebcli.
     */
    private static final ConfiguracaoDAO configuracaoDAO = new ConfiguracaoDAO();
    
    private ConfiguracaoDAO() {
        super();
    }

    public static ConfiguracaoDAO getInstance() {
        return configuracaoDAO;
    }
    
    public ConfiguracaoWebcli obterConfiguracao() {
        return confWebcli;
    }

    /**
     * A missing file is only logged and leaves an empty default configuration. A JAXB failure also
     * installs the default in the finally block before the ConfiguracaoException reaches the
     * caller.
     */
    public void carregarConfiguracao() throws ConfiguracaoException {
        Object unmarshaledObject = null;

        try {
            unmarshaledObject = unmarshalFromFile(ConfiguracaoWebcli.class, this.configManager.getWebcliConfig());
        } catch (JAXBException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
                throw new ConfiguracaoException(("O arquivo de configuração está corrompido. "
                    + "É necessário que todos os parâmetros sejam preenchidos novamente."),
                    ex.getMessage(),
                    ex);
        } catch (FileNotFoundException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (unmarshaledObject == null) {
                this.setConfiguracaoWebcli(criarConfiguracaoVazia());
            } else {
                this.setConfiguracaoWebcli((ConfiguracaoWebcli)unmarshaledObject);
            }
        }
    }

    private void setConfiguracaoWebcli(ConfiguracaoWebcli configuracao) {
        confWebcli = configuracao;
    }

    
    /**
     * The key is cliente-produto-tipo, so saving a client with the same three values replaces its
     * entry. If the write fails, the exception propagates and the in-memory configuration stays as
     * it was.
     */
    public void salvarCliente(Cliente clienteParaSalvar) throws ConfiguracaoException {
        try {
            ConfiguracaoWebcli configuracaoClonada = (ConfiguracaoWebcli)this.confWebcli.clone();
            configuracaoClonada.getClientes().put(
                    clienteParaSalvar.getCliente()+"-"+
                    clienteParaSalvar.getProduto()+"-"+
                    clienteParaSalvar.getTipo(),
                    clienteParaSalvar);
            this.salvarConfiguracao(configuracaoClonada);
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(ConfiguracaoDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
    /**
     * An unknown code leaves the map unchanged, but the copy is still written to the file.
     */
    public void removerCliente(String codigoCliente) throws ConfiguracaoException {
        try {
            ConfiguracaoWebcli configuracaoClonada = (ConfiguracaoWebcli)this.confWebcli.clone();
            configuracaoClonada.getClientes().remove(codigoCliente);
            this.salvarConfiguracao(configuracaoClonada);
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(ConfiguracaoDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    
    private void salvarConfiguracao(ConfiguracaoWebcli configuracao) throws ConfiguracaoException {
        String webcliConfig = configManager.getWebcliConfig();
        try {
            marshalToFile(configuracao, webcliConfig);
            // Adopted only after marshalToFile returns, so a failed write leaves confWebcli
            // untouched.
            setConfiguracaoWebcli(configuracao);
        } catch (PropertyException ex) {
            throw new ConfiguracaoException("Erro na gravação do configuração do Webcli.",
                    ex.getMessage(),
                    ex);
        } catch (JAXBException ex) {
            throw new ConfiguracaoException("Erro na gravação do configuração do Webcli.",
                    ex.getMessage(),
                    ex);
        } catch (IOException ex) {
              throw new ConfiguracaoException("Erro na gravação do configuração do Webcli.",
                      ex.getMessage(),
                      ex);
        }
    }

    /**
     * Used when no file was read: an empty client map and fixed connection defaults, including
     * pushlet port 80.
     */
    private ConfiguracaoWebcli criarConfiguracaoVazia() {
        ConfiguracaoWebcli configuracaoVazia = new ConfiguracaoWebcli();
        configuracaoVazia.setClientes(new HashMap<String, Cliente>());
        configuracaoVazia.setUserAgent("ACME - EDIModAuto");
        configuracaoVazia.setVersao("3.3");
        configuracaoVazia.setIdioma("pt_BR");
        configuracaoVazia.setUrl("https://edi7.banco.example/cgi-bin/Edi7CGI");
        configuracaoVazia.setIpPushlet("edi7.banco.example");
        configuracaoVazia.setPortPushlet(80);
        return configuracaoVazia;
    }

    /**
     * Returns null both when the map is missing and when it is empty, so callers cannot tell these
     * cases apart. Otherwise the key set is a view backed by the current map.
     */
    public Set<String> obterCodigoClientes() {
        if (this.confWebcli.getClientes() == null) {
            return null;
        }
        if (this.confWebcli.getClientes().isEmpty()){
            return null;
        }
        return this.confWebcli.getClientes().keySet();
    }

    /**
     * carregarConfiguracao must have run first. Returns null when no client has the code, or the
     * file has no client list.
     */
    public Cliente obterCliente(String codigoCliente) {
        if (this.confWebcli.getClientes() == null) {
            return null;
        }
        return this.confWebcli.getClientes().get(codigoCliente);
    }

}
