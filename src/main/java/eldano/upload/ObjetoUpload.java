package eldano.upload;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A anotação @XmlRootElement diz que ObjetoUpload contém as informações de uma
 * das etiquetas &lt;TRANSMISSAO&gt; contida em uma das etiquetas &lt;OBJETO&gt;
 * do arquivo de upload. A anotação @XmlAcessorType informa que a própria JAXB
 * vai ler/escrever as propriedades privadas da classe via reflexão.
 *
 */
@XmlRootElement(name = "TRANSMISSAO")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://webcli.example/")
public class ObjetoUpload{

    /**
     * Define uma parte da informação contido em uma das etiquetas
     * &lt;ARQUIVO&gt contida dentro da etiqueta &lt;TRANSMISSAO&gt; pertencente
     * a uma das etiquetas &lt;OBJETO&gt; contida no XML de upload.
     */
    @XmlElement(name = "ARQUIVO", required = true)
    private String arquivo;

    /**
     * JAXB needs this no-argument constructor, and arquivo stays null until it is set.
     */
    public ObjetoUpload() {
    }

    public ObjetoUpload(String arquivo) {
        this.arquivo = arquivo;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    /**
     * Copies arquivo into a new instance without calling super.clone, so the class need not
     * implement Cloneable. It is protected, but ListaUpload can call it because both are in the
     * same package.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ObjetoUpload objetoUpload = new ObjetoUpload();
        objetoUpload.setArquivo(arquivo);
        
        return objetoUpload;
    }
}
