/*
 * Collects a client's required identity at construction and its optional transfer settings through
 * chained setters, then build copies them into a new Cliente and its general, download and upload
 * parameter groups. Each setter stores its argument and returns the same builder, and nothing is
 * validated here. Options never set reach the Cliente as null, false or zero.
 */
package br.com.solnotix.eldano;

import java.util.List;

import eldano.configuracao.Cliente;
import eldano.upload.ObjetoUpload;

/**
 *
 * Build para Configuração do Cliente 
 */
public class ClienteBuilder {

    ///
    ///************** Atributos Obrigatórios On the fly
    private final String nome;
    private final String produto;
    private final String tipoCliente;
    
    ///
    ///************** Atributos Opcionais
    private String senha;
    private String diretorioEnviados; 
    private String diretorioRecebidos;
    /**
     * Stays false unless comModoPersistente is called, just as intervaloPesquisa stays 0.
     */
    private boolean modoPersistente;
    private String modoTrabalho;
    private String modoDownload;
    private String operacaoDownload;
    private String tipoDownload;
    private int intervaloPesquisa;
    /**
     * The builder keeps the caller's list reference, not a copy.
     */
    private List <ObjetoUpload> listaObjetoUpload;

    /**
     * The tipo argument is stored as tipoCliente, which build passes to setTipo.
     */
    public ClienteBuilder(String nome, String produto, String tipo){
        this.nome = nome;
        this.produto = produto;
        this.tipoCliente = tipo;
    }
    
    public ClienteBuilder comSenha(String senha){
        this.senha = senha;
        return this;
    }
    
    public ClienteBuilder comDiretorioEnviados(String diretorioEnviados){
        this.diretorioEnviados = diretorioEnviados;
        return this;
    }
    
    public ClienteBuilder comDiretorioRecebidos(String diretorioRecebidos){
        this.diretorioRecebidos = diretorioRecebidos;
        return this;
    }

    public ClienteBuilder comModoPersistente(boolean modoPersistente){
        this.modoPersistente = modoPersistente;
        return this;
    }
    
    public ClienteBuilder comModoDownload(String modoDownload){
        this.modoDownload = modoDownload;
        return this;
    }
    
    public ClienteBuilder comOperacaoDownload(String operacaoDownload){
        this.operacaoDownload = operacaoDownload;
        return this;
    }
    
    public ClienteBuilder comTipoDownload(String tipoDownload){
        this.tipoDownload = tipoDownload;
        return this;
    }
    
    public ClienteBuilder comModoTrabalho(String modoTrabalho){
        this.modoTrabalho = modoTrabalho;
        return this;
    }
    
    public ClienteBuilder comIntervaloPesquisa(int intervaloPesquisa){
        this.intervaloPesquisa = intervaloPesquisa;
        return this;
    }
    
    public ClienteBuilder comListaObjetoUpload(List<ObjetoUpload> listaObjetoUpload){
        this.listaObjetoUpload = listaObjetoUpload;
        return this;
    }
    
    /**
     * Each call makes a new Cliente from the builder's current fields, so one builder can produce
     * several clients.
     */
    public Cliente build(){
        Cliente cliente = new Cliente();
        cliente.setCliente(nome);
        cliente.setProduto(produto);
        cliente.setSenha(senha);
        cliente.setTipo(tipoCliente);
        //
        // Parametros Gerais
        cliente.getParametros().getGeral().setModoPersistente(modoPersistente);
        cliente.getParametros().getGeral().setModoTrabalho(modoTrabalho);
        cliente.getParametros().getGeral().setIntervaloPesquisa(intervaloPesquisa);
        //
        // Download
        cliente.getParametros().getDownload().setDiretorio(diretorioRecebidos);

        // tipoDownload selects the bin/text mode: "0" forces "T" whatever modoDownload holds (for
        // example modoDownload "B" still gives "T"), and any other non-null value uses
        // modoDownload. When tipoDownload is null, setModoBinTexto is not called at all.
        if (tipoDownload != null) {
            if (tipoDownload.equals("0")) {//se for transferencia especial salva como modo texto
                cliente.getParametros().getDownload().setModoBinTexto("T");
            } else {
                cliente.getParametros().getDownload().setModoBinTexto(modoDownload);
            }
        }
        cliente.getParametros().getDownload().setOperacao(operacaoDownload);
        // tipoDownload is stored unchanged as transfEspecial, including when it is null.
        cliente.getParametros().getDownload().setTransfEspecial(tipoDownload);
        //
        // Upload
        cliente.getParametros().getUpload().setDiretorioEnviados(diretorioEnviados);
        cliente.getParametros().getListUpload().setListUpload(listaObjetoUpload);

        return cliente;
    }
}
