/*
 * Holds the general settings section that JAXB binds to a GERAL element. Because the access type
 * is FIELD, JAXB reads and writes the private fields directly and does not go through the getters
 * and setters. Every element is marked required in the generated schema. clone builds a separate
 * instance that carries the same eight values.
 */
package eldano.configuracao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "GERAL")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://config.example/")
public class Geral implements Cloneable {   
    @XmlElement(name = "TIPO", required = true)
    private String tipo;
    @XmlElement(name = "CGIURL", required = true)
    private String cgiUrl;
    @XmlElement(name = "SIGNEDDIR", required = true)
    private String diretorioSigned;
    @XmlElement(name = "NUMERO_TENTATIVA", required = true)
    private String num_tentativa;
    @XmlElement(name = "TEMPO_ESPERA", required = true)
    private String tem_espera;
    @XmlElement(name = "MODO_PERSISTENTE", required = true)
    private boolean modo_persistente;
    @XmlElement(name = "MODO_TRABALHO", required = true)
    private String modo_trabalho;
    @XmlElement(name = "INTERVALO_PESQ", required = true)
    private int intervaloPesquisa;

    public Geral() {

    }

    public String getTentativa() {
        return this.num_tentativa;
    }

    public void setTentativa(String tentativa) {
        this.num_tentativa = tentativa;
    }

    public String getModoTrabalho() {
        return this.modo_trabalho;
    }

    public void setModoTrabalho(String trabalho) {
        this.modo_trabalho = trabalho;
    }

    public String getEspera() {
        return this.tem_espera;
    }

    public void setEspera(String temp) {
        this.tem_espera = temp;
    }

    public boolean getModoPersistente() {
        return this.modo_persistente;
    }

    public void setModoPersistente(boolean persistente) {
        this.modo_persistente = persistente;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCgiUrl() {
        return cgiUrl;
    }

    public void setCgiUrl(String cgiUrl) {
        this.cgiUrl = cgiUrl;
    }

    public String getDiretorioSigned() {
        return diretorioSigned;
    }

    public void setDiretorioSigned(String diretorioSigned) {
        this.diretorioSigned = diretorioSigned;
    }

    public int getIntervaloPesquisa() {
        return intervaloPesquisa;
    }

    public void setIntervaloPesquisa(int tempo) {
        this.intervaloPesquisa = tempo;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // All eight fields are copied through the setters into a fresh object instead of calling
        // super.clone(). The fields are immutable Strings or primitives, so changing the copy
        // never changes this object.
        Geral geral = new Geral();
        geral.setCgiUrl(this.cgiUrl);
        geral.setTipo(this.tipo);
        geral.setDiretorioSigned(this.diretorioSigned);
        geral.setTentativa(this.num_tentativa);
        geral.setEspera(this.tem_espera);
        geral.setModoPersistente(this.modo_persistente);
        geral.setModoTrabalho(this.modo_trabalho);
        geral.setIntervaloPesquisa(this.intervaloPesquisa);
        return geral;
    }
}
