package eldano.upload;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Define uma classe para a lista de uploads. @XmlRootElement indica que a
 * classe ListaUpload é uma raiz XML e que a etiqueta principal terá nome
 * &lt;UPLOAD&gt;. A anotação @XmlAccessorType indica que a própria JAXB vai
 * ler/escrever as propriedades privadas da classe via reflexão.
 *
 */
@XmlRootElement(name = "UPLOAD")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UPLOAD", namespace = "http://webcli.example/")
public class ListaUpload implements Cloneable{

    /**
     * Esta propriedade contém a lista de arquivos contidas no XML de upload.
     * Para atender o formato do XML, a anotação @XmlElementWrapper define o
     * nome da etiqueta &lt;LISTA&gt;, que contém várias etiquetas
     * &lt;OBJETO&gt;, as quais são referenciadas por esta própria propriedade.
     */
    @XmlElementWrapper(name = "LISTA")
    @XmlElement(name = "OBJETO", required = true)
    private List<ObjetoUpload> objetosUpload;

    /**
     * Precisa inicializar a lista.
     */
    public ListaUpload() {
        // Starts empty, so a list built in code can be filled and marshalled without a null check.
        this.objetosUpload = new ArrayList<ObjetoUpload>();
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this object.
     */
    public List<ObjetoUpload> getListUpload() {
        return this.objetosUpload;
    }

    public void setListUpload(List<ObjetoUpload> objetos) {
        this.objetosUpload = objetos;
    }

    /**
     * Deep copy: each ObjetoUpload is copied, so editing the clone leaves the original untouched.
     * The list must not be null here, or the loop throws NullPointerException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ListaUpload listaUpload = new ListaUpload();
        List<ObjetoUpload> cloneObj = new ArrayList<ObjetoUpload>();
        for(ObjetoUpload objetoUpload : objetosUpload){
            cloneObj.add((ObjetoUpload) objetoUpload.clone());
        }

        listaUpload.setListUpload(cloneObj);

        return listaUpload;
    }
    
    
}
