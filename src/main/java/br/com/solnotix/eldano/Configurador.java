package br.com.solnotix.eldano;

import java.util.logging.Level;
import java.util.logging.Logger;

import eldano.configuracao.Cliente;
import eldano.configuracao.ConfiguracaoDAO;
import eldano.exception.ConfiguracaoException;
import eldano.exception.ValidacaoException;

/**
 *
 * Esta classe foi criada para encapsular lógicas recorrentes na utilização
 * do sistema e e compostas de uma ou mais operações simples.
 * É uma classe utilizada para ajudar a evitar duplicidades de lógicas,
 * organizar melhor o código e facilitar na manutenção.
 */
public class Configurador {

    ///********************************
    ///*****Constantes******************
    public static final String CLIENTE_CAMPO_OBRIGATORIO    = "O preenchimento do campo Cliente é obrigatório.";
    public static final String CLIENTE_DEVE_TER_SETE_CARACTERES = "O campo Cliente deve ter sete caracteres.";
    public static final String PRODUTO_DEVE_TER_TRES_CARACTERES = "O campo Produto deve ter três caracteres.";
    public static final String SENHA_CAMPO_OBRIGATORIO   = "O preenchimento do campo Senha é obrigatório.";
    public static final String DIRETORIO_ENVIADO_CAMPO_OBRIGATORIO      = "O preenchimento do campo Diretório de Enviados é obrigatório.";
    public static final String DIRETORIO_RECEPCAO_CAMPO_OBRIGATORIO     = "O preenchimento do campo Diretório de Recepção é obrigatório.";

    private ConfiguracaoDAO configuracaoDAO;
    ///******************************************************
    ///***************Construtor Para definição de DAO
    ///******************************************************
    public Configurador(ConfiguracaoDAO configuracaoDAO){
        this.configuracaoDAO = configuracaoDAO;
    }
    
    /**
     * Checks run in a fixed order and the first failure throws. Lengths are counted after trim, so
     * "ABC1234 " passes the seven-character rule. Cliente, produto, senha and both directories
     * must not be null, because trim is called on them.
     */
    public void validarCliente(Cliente cliente) throws ValidacaoException{
        if ("".equals(cliente.getCliente().trim())) {
            throw new ValidacaoException(CLIENTE_CAMPO_OBRIGATORIO);
        } else {
            //
            // Verifica se possui o tamanho exato de caracteres
            if (cliente.getCliente().trim().length() != 7) {
                throw new ValidacaoException(CLIENTE_DEVE_TER_SETE_CARACTERES);
            }
            // Produto is checked only after cliente has passed both of its checks.
            if (cliente.getProduto().trim().length() != 3) {
                throw new ValidacaoException(PRODUTO_DEVE_TER_TRES_CARACTERES);
            }
        }
        if ("".equals(cliente.getSenha().trim())) {
            throw new ValidacaoException(SENHA_CAMPO_OBRIGATORIO);
        } else if ("".equals(cliente.getParametros().getUpload().getDiretorioEnviados().trim())) {
            throw new ValidacaoException(DIRETORIO_ENVIADO_CAMPO_OBRIGATORIO);
        } else if ("".equals(cliente.getParametros().getDownload().getDiretorio().trim())) {
            throw new ValidacaoException(DIRETORIO_RECEPCAO_CAMPO_OBRIGATORIO);
        }
    }
    
    public void salvarCliente(Cliente cliente) throws ConfiguracaoException{
        try {
            // A ConfiguracaoException is logged at SEVERE and passed on, so the caller does not
            // go on as if the client were saved.
            configuracaoDAO.salvarCliente(cliente);
        } catch (ConfiguracaoException ex) {
            Logger.getLogger(Configurador.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }        
    }
    
    //
    //validar duplicidade dos dados do cliente
    public void validarDuplicidadeDeCliente(Cliente cliente, boolean isInclusao) throws ValidacaoException{
        // The key is cliente-produto-tipo, e.g. "ABC1234-XYZ-1". It is the same text
        // CriadorArquivo uses for the script file name.
        String chaveDoCliente = cliente.getCliente() + "-" + cliente.getProduto() + "-" + cliente.getTipo();
        // Only inclusions are checked. When editing, the client is expected to exist already.
        if (isInclusao && null != configuracaoDAO.obterCliente(chaveDoCliente)) {
            throw new ValidacaoException(
                    "Já existe um cliente \""+cliente.getCliente()+"\""
                            + " com o produto \""+ cliente.getProduto()+"\""
                            + " e tipo \""+ cliente.getTipo() +"\""
                            + " cadastrado.", null);            
        }
    }
    
    /**
     * Neither step reports failure to the caller. Directory errors are shown as a message and
     * script errors are only logged.
     */
    public void criarArquivosEDiretorios(Cliente cliente){
        //Cria os diretórios associados ao cliente que está sendo cadastrado.
        Criador criadorDiretorio = new CriadorDiretorio();
        Criador criadorArquivo = new CriadorArquivo();

        //
        // Cria o diretorio definido na configuracao do cliente para enviar, recebidos, etc
        criadorDiretorio.criar(cliente);
        //
        // Cria o arquivo mantendo o 'processo' do cliente de enviar e/ou receber arquivo do host
        criadorArquivo.criar(cliente);        
    }
    
}
