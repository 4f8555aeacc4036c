/*
 * Root of the configuration tree that JAXB binds to a PARAMETROS element, with the general,
 * upload, download and upload-list sections as required child elements. Each section starts as a
 * new empty object, so a freshly built instance can be filled in through the getters before
 * marshalling. clone copies the tree by cloning each section in turn.
 */
package eldano.configuracao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import eldano.upload.ListaUpload;

@XmlRootElement(name = "PARAMETROS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://config.example/")
public class Parametros implements Cloneable {
    @XmlElement(name = "GERAL", required = true)
    private Geral geral = new Geral();
    @XmlElement(name = "UPLOAD", required = true)
    private Upload upload = new Upload();
    @XmlElement(name = "DOWNLOAD", required = true)
    private Download download = new Download();
    @XmlElement(name = "LISTA_UPLOAD", required = true)
    private ListaUpload listaUpload = new ListaUpload();
    
    public Parametros() {
        
    }

    public Geral getGeral() {
        return geral;
    }

    public void setGeral(Geral geral) {
        this.geral = geral;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public Download getDownload() {
        return download;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public ListaUpload getListUpload() {
        return listaUpload;
    }

    public void setListUpload(ListaUpload listaUpload) {
        this.listaUpload = listaUpload;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // This is a deep copy: each section is cloned rather than shared, so the copy's sections
        // can be changed independently. It needs every section to be non-null, which the field
        // initialisers provide unless a setter was given null.
        Parametros parametros = new Parametros();
        parametros.setGeral((Geral) geral.clone());
        parametros.setUpload((Upload) upload.clone());
        parametros.setDownload((Download) download.clone());
        parametros.setListUpload((ListaUpload)listaUpload.clone());
        return parametros;
    }
}
