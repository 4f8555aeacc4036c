package br.com.solnotix.eldano;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eldano.Util;
import eldano.configuracao.Cliente;
import eldano.upload.ObjetoUpload;

public class CriadorDiretorio implements Criador{

    
    /**
     * Responsavel por criar o diretorio solicitado que deverá ser usado pelo 
     * cliente, para recebidos, enviados, pendências de upload, etc
     * 
     * @param cliente 
     */
    @Override
    public void criar(Cliente cliente) {
        
        // carrega os dados para realizar a criação do diretório.
        final List<File> listaDeDiretorios = new ArrayList<File>();

        // Only missing directories are created. A null directory makes new File throw before
        // anything is created; a null upload list adds no directory.
        listaDeDiretorios.add(new File(cliente.getParametros().getDownload().getDiretorio()));
        
        listaDeDiretorios.add(new File(cliente.getParametros().getUpload().getDiretorioEnviados()));

                
        List<ObjetoUpload> listaUpload = cliente.getParametros().getListUpload().getListUpload();
        for (ObjetoUpload objetoUpload : (listaUpload == null ? new ArrayList<ObjetoUpload>() : listaUpload)) {
            String nomeDiretorioEnviar = objetoUpload.getArquivo();
            // Keeps the part before the last platform separator, e.g. "/dados/envio/arq.txt" gives
            // "/dados/envio". A name without that separator is in the current directory, which
            // already exists.
            if (nomeDiretorioEnviar.lastIndexOf(File.separator) < 0) {
                continue;
            }
            nomeDiretorioEnviar = nomeDiretorioEnviar.substring(0, nomeDiretorioEnviar.lastIndexOf(File.separator));            
            
            listaDeDiretorios.add(new File(nomeDiretorioEnviar));
            
        }

        // Executa a criação dos diretórios.
        executarCriacao(listaDeDiretorios);
    }
    
    /**
     * Lista diretório a ser criado de acordo com dados recebido e notifica se houve sucesso ou não.
     * @param listaDiretorios Lista de diretórios que serão criados.
     */
    private void executarCriacao(List<File> listaDiretorios) {
        //
        // Cria os diretórios que ainda não existem.
        for (File diretorioAGerar: listaDiretorios) {
            // mkdirs also creates missing parents. A failure is shown for that directory only, and
            // the loop goes on with the rest.
            if (!diretorioAGerar.exists()){
                if (!diretorioAGerar.mkdirs()) {
                    Util.showInformationMessage("Diretório de arquivos "+diretorioAGerar.getAbsolutePath()+" não foi gerado.", "Erro!");
                }
            }
        }      
    }
}
