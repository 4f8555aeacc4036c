/*
 * Runs the WebCli work for one client taken from the shared configuration, and a successful
 * setConfig must come before run. run makes one pass through execOnce. After a login in persistent
 * mode with a usable push host, it starts the push client and, for working modes A and T, a folder
 * monitor. Push notifications (update) and folder notifications (NotificationFolder) each trigger
 * another pass. Push client exceptions and ABORT notifications share numAborts, which respawn
 * checks before each restart and a DATA notification resets.
 */
package eldano.Edi7WebCli;

import com.solnotix.edi7.push.client.Edi7PushClient;
import com.solnotix.edi7.push.client.Edi7PushClientFactory;
import com.solnotix.edi7.push.client.Edi7PushClientObserver;
import com.solnotix.edi7.push.client.NotificationData;

import java.util.List;
import java.util.Set;

import eldano.configuracao.Cliente;
import eldano.configuracao.ConfiguracaoDAO;
import eldano.exception.ConfiguracaoException;
import eldano.upload.ObjetoUpload;

public class Manager implements Runnable, Edi7PushClientObserver, InterfaceNoficationFolder{
    private ConfiguracaoDAO configuracaoDAO = null;
    private Cliente cliente = null;
    private Log logger;
    /**
     * Shared by startPushlet failures and ABORT notifications, and DATA notifications set it back
     * to zero.
     */
    private int numAborts = 0;
    private String pushHost;
    private int pushPort;
    private FolderMonitor monitorDir = null;
    private static final int MAX_ABORTS = 5;
    /**
     * Milliseconds passed to Thread.sleep before each restart, so three seconds.
     */
    private static final long TEMPO_DE_ESPERA_RESPAWN = 3000;

    Manager(){
    }
    
    /**
     * Selects the client stored under clie-prod-tipo, the key form salvarCliente uses, so c, p and
     * t look up c-p-t. Returns false when loading throws or the key is unknown, and then leaves
     * cliente and logger unchanged. servTeste is set only on the in-memory configuration.
     */
    public boolean setConfig(String clie, String prod, String tipo, String servTeste){

        String nomeClie = clie+"-"+prod+"-"+tipo;
        configuracaoDAO = ConfiguracaoDAO.getInstance();
        try {
            configuracaoDAO.carregarConfiguracao();
        } catch (ConfiguracaoException ex) {
            return false;
        }
        
        if (configuracaoDAO.obterCliente(nomeClie) == null)
            return false;
        
        cliente = configuracaoDAO.obterCliente(nomeClie);
        logger = Log.getInstance(nomeClie);
        pushHost = configuracaoDAO.obterConfiguracao().getIpPushlet();
        pushPort = configuracaoDAO.obterConfiguracao().getPortPushlet();
        configuracaoDAO.obterConfiguracao().setServTeste(servTeste);

        return true;
    }
    
    /**
     * Each pass overwrites cliente and logger, so the client kept is the last key in the set's
     * iteration order. Returns false when loading fails or there are no clients.
     */
    public boolean setConfig(){
        
        configuracaoDAO = ConfiguracaoDAO.getInstance();
        try {
            configuracaoDAO.carregarConfiguracao();
        } catch (ConfiguracaoException ex) {
            return false;
        }
        
        Set<String> codigosClientes = configuracaoDAO.obterCodigoClientes();
        if (codigosClientes == null)
            return false;
        for (String cli : codigosClientes){
            cliente = configuracaoDAO.obterCliente(cli);
            logger = Log.getInstance(cli);
        }
        
        pushHost = configuracaoDAO.obterConfiguracao().getIpPushlet();
        pushPort = configuracaoDAO.obterConfiguracao().getPortPushlet();

        return true;
    }
    
    /**
     * Builds a new EDI7WebCli on each call and runs it on the calling thread, then returns whether
     * that run logged in.
     */
    private boolean execOnce(){
        
        // Executa o WebCli uma vez para o cliente e indica se houve login
        logger.info("Executando WebCli - "+cliente.getCliente()+"-"+cliente.getTipo()+"-"+cliente.getProduto());
        EDI7WebCli WebCli = new EDI7WebCli(
                    cliente.getCliente(),
                    cliente.getProduto(),
                    cliente.getTipo(),
                    configuracaoDAO);
        
        WebCli.run();
        logger.info("Executou WebCli - "+cliente.getCliente()+"-"+cliente.getTipo()+"-"+cliente.getProduto());
        return WebCli.getHasLogin(); 
    }
    
    @Override
    public void run(){
        if (isClientValid(cliente)){
            boolean ret = execOnce();
            
            if (ret){
                boolean isConexaoPersistente = 
                        cliente.getParametros().getGeral().getModoPersistente();
                // A missing host or port 0 fails isHostValid, so the client flag alone is not
                // enough, and the else branch only logs.
                if (isConexaoPersistente && isHostValid(pushHost, pushPort)){
                    logger.info("Run: Modo Persistente: true.");
                    startPushlet();
                    String modoT = cliente.getParametros().getGeral().getModoTrabalho();
                    if (modoT.equals("A") || modoT.equals("T")){
                        monitorDir = new FolderMonitor(); 
                        monitorDir.setNotification(this);
                        monitorDir.setTimer(cliente.getParametros().getGeral().getIntervaloPesquisa());
                        List<ObjetoUpload> listObj = cliente.getParametros().getListUpload().getListUpload();
                        // Registers every upload entry's file name with the monitor before Start,
                        // and this object is the monitor's notification target.
                        for (int i=0; i < listObj.size(); i++){
                            String NameArq = listObj.get(i).getArquivo();
                            monitorDir.ListerFolder(NameArq);
                        }
                        
                        monitorDir.Start();
                    }
                }
                else {
                    if (isConexaoPersistente){
                       logger.info("Run: Configuracoes invalidas para Modo Persistente.");
                       logger.info("Run: Host: "+pushHost+" porta: "+pushPort);
                   }
                   else{
                       logger.info("Run: Modo Persistente: false.");
                   }
                 }
             } 
            else{ 
                logger.info("Run: Erro no login.");
            }
        }
        else{
            logger.info("Run: Cliente invalido."); 
        }
    }
    
    /**
     * This object is the observer, so notifications arrive in update. An exception counts as an
     * abort and goes to respawn, which calls this method again, so repeated failures recurse until
     * the limit is passed.
     */
    private void startPushlet(){
        Edi7PushClient edi7PushClient = Edi7PushClientFactory.getInstance(
                pushHost,
                pushPort,
                this,
                cliente.getCliente(),
                cliente.getTipo(),
                cliente.getProduto());
        try{
            logger.info("Iniciando Pushlet - "+cliente.getCliente()+"-"+cliente.getTipo()+"-"+cliente.getProduto());
            edi7PushClient.run();
        }
        catch(Exception ex){
            numAborts++;
            logger.error("Pushlet abortou ("+numAborts+") - cliente "+cliente.getCliente()+" - "+ex.getMessage());
            respawn();
         }
    }

    /**
     * Synchronized like NotificationFolder, so push and folder notifications never run execOnce on
     * this object at the same time.
     */
    @Override
    public synchronized void update(NotificationData nd){
        switch(nd.getType()){
    	    case DATA:
                logger.info("Recebeu notificacao");
                execOnce();
                //reinicia contador de "aborts"
                numAborts = 0;
                break;
            // Only logs: no abort is counted and nothing restarts.
            case ERROR:
                logger.error("Erro pushlet cliente "+cliente.getCliente()+" : "+nd.getErrorMessage());
                break;
            case ABORT:
                numAborts++;
                logger.error("Pushlet abortou - cliente "+cliente.getCliente()+"("+numAborts+")");
                respawn();
                break;
        }
    }
    
    /**
     * Aborts 1 to 5 each wait and retry, and the sixth ends the retries. If every start fails and
     * no DATA notification resets the count, the push client is started six times.
     */
    private void respawn(){
        if (numAborts <= MAX_ABORTS){
            try {
                Thread.sleep(TEMPO_DE_ESPERA_RESPAWN);
            } catch (InterruptedException e){
                logger.error("Erro sleep no respawn");
            }
            logger.info("Tentando reiniciar Pushlet");
            startPushlet();
        }
    }

    private boolean isClientValid(Cliente cliente){
        boolean isValid = true;
	if (cliente == null || 
            cliente.getCliente() == null ||
            cliente.getCliente().isEmpty()){
            logger.info("isClienteValid: Cliente invalido.");
            isValid = false;
	}
        return isValid;
    }
    
    
    private boolean isHostValid(String pushHost, int pushPort){
        boolean isValid = true;
	// Port 0 counts as unset.
	if (pushHost == null ||
            pushHost.isEmpty() ||
            pushPort == 0){
            logger.info("isHostValid: Host invalido.");
            isValid = false;
	}
        return isValid;
    }

    @Override
    public synchronized void NotificationFolder(String folder){
        logger.info("Recebeu notificacao");
        execOnce();
    }
}
