package br.com.solnotix.eldano;

import eldano.configuracao.Cliente;

/**
 *
 * Interface usada para implementação de geradores
            que é composto uma pasta physica no servidor onde o webclassicedi7 estiver rodando.
 */
public interface Criador {

    /**
     * Receives the client being registered. Implementations return nothing and throw nothing, so
     * they must handle their own failures.
     */
    void criar(Cliente cliente);
    
}
