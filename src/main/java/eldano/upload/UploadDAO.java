/*
 * Reads and writes the upload list as XML in the file whose path is given at construction, through
 * the inherited unmarshalFromFile and marshalToFile, and holds the last list loaded, saved or
 * supplied. carregarTransmissao sets a list, empty if nothing was read, before any exception
 * leaves it. salvarListaTransmissao replaces the held list only after the write.
 * obterListaTransmissao returns null until one of these methods has run.
 */
package eldano.upload;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

import eldano.BaseDAO;
import eldano.exception.WebCliException;

/**
 * Classe para gerenciar o arquivo de upload.
 *
 */
public class UploadDAO extends BaseDAO {

    private final String lista;
    private ListaUpload listaTransmissao;

    public UploadDAO(String lista) {
        this.lista = lista;
    }

    public ListaUpload obterListaTransmissao() {
        return listaTransmissao;
    }

    public void carregarTransmissao() throws WebCliException {
        Object unmarshaledObject = null;
        try {
            unmarshaledObject = unmarshalFromFile(ListaUpload.class, lista);
        } catch (JAXBException ex) {
            Logger.getLogger(UploadDAO.class.getName()).log(Level.SEVERE, null, ex);
            // The JAXB or not-found cause is only logged; the exception thrown carries just a
            // message, and the finally block still sets an empty list.
            throw new WebCliException("Não foi possível ler o arquivo.");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(UploadDAO.class.getName()).log(Level.SEVERE, null, ex);
            throw new WebCliException("Arquivo não encontrado.");
        } finally {
            // Mesmo em caso de erro, a lista fica definida (vazia se nada foi lido)
            if (unmarshaledObject == null) {
                setListaTransmissao(criarListaVazia());
            } else {
                setListaTransmissao((ListaUpload) unmarshaledObject);
            }
        }
    }

    public void carregarUpload(ListaUpload listaUpload) throws WebCliException{
        setListaTransmissao(listaUpload);
    }
    
    public void salvarListaTransmissao(ListaUpload listaTransmissao) throws WebCliException {
        try {
            marshalToFile(listaTransmissao, lista);
            // Runs only after marshalToFile returns, so a failed write keeps the previously held
            // list.
            setListaTransmissao(listaTransmissao);
        } catch (PropertyException ex) {
            throw new WebCliException("Erro na gravação da lista.", ex.getMessage(), ex);
        } catch (JAXBException ex) {
            throw new WebCliException("Erro na gravação da lista.", ex.getMessage(), ex);
        } catch (IOException ex) {
            throw new WebCliException("Erro na gravação da lista.", ex.getMessage(), ex);
        }
    }

    private void setListaTransmissao(ListaUpload listaTransmissao) {
        this.listaTransmissao = listaTransmissao;
    }

    private ListaUpload criarListaVazia() {
        return new ListaUpload();
    }
}
