/*
 * Holds the upload section that JAXB binds to an UPLOAD element. It has two required text values:
 * a source value under UPLOADSRC and a directory for sent files under UPLOAD_DIR_ENVIADOS.
 */
package eldano.configuracao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "UPLOAD")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://config.example/")
public class Upload implements Cloneable {
    /**
     * The field is named listaArquivos but is bound to UPLOADSRC, and only the element name
     * appears in the XML.
     */
    @XmlElement(name = "UPLOADSRC", required = true)
    private String listaArquivos;
    @XmlElement(name = "UPLOAD_DIR_ENVIADOS", required = true)
    private String diretorioEnviados;

    public Upload() {
        
    }

    public String getListaArquivos() {
        return listaArquivos;
    }

    public void setListaArquivos(String listaArquivos) {
        this.listaArquivos = listaArquivos;
    }

    public String getDiretorioEnviados() {
        return diretorioEnviados;
    }

    public void setDiretorioEnviados(String diretorioEnviados) {
        this.diretorioEnviados = diretorioEnviados;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Both strings are copied into a new instance, so a cloned Upload can be changed without
        // affecting this one.
        Upload upload = new Upload();
        upload.setDiretorioEnviados(this.diretorioEnviados);
        upload.setListaArquivos(this.listaArquivos);
        return upload;
    }
}
