package eldano;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

/**
 * Base das DAOs que guardam objetos JAXB em arquivos XML.
 */
public class BaseDAO {

    /**
     * Le o objeto da classe informada a partir do arquivo. Um arquivo inexistente gera
     * FileNotFoundException; um XML invalido, JAXBException.
     */
    protected Object unmarshalFromFile(Class<?> classe, String caminho) throws JAXBException, FileNotFoundException {
        InputStream entrada = new FileInputStream(new File(caminho));
        try {
            return JAXBContext.newInstance(classe).createUnmarshaller().unmarshal(entrada);
        } finally {
            try {
                entrada.close();
            } catch (IOException ex) {
                // nada a fazer: o arquivo ja foi lido
            }
        }
    }

    /**
     * Grava o objeto no arquivo, formatado, substituindo o conteudo anterior.
     */
    protected void marshalToFile(Object objeto, String caminho) throws PropertyException, JAXBException, IOException {
        Marshaller marshaller = JAXBContext.newInstance(objeto.getClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        OutputStream saida = new FileOutputStream(new File(caminho));
        try {
            marshaller.marshal(objeto, saida);
        } finally {
            saida.close();
        }
    }
}
