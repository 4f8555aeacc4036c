package eldano.configuracao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Classes auxiliares da DAO.
 *
 * <p>Java class for Download complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Download">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DOWNLOADFILTER_DAY" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DOWNLOADFILTER_VERSAO" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DOWNLOADFILTER_OPER" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DOWNLOADFILTER_MODO" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DOWNLOADFILTER_XP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DOWNLOADDIR" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlRootElement(name = "DOWNLOAD")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://webcli.banco.example/")
public class Download implements Cloneable{

    /**
     * FIELD access binds these fields directly, and several element names differ from the field
     * names. For example, DOWNLOADFILTER_MODO fills modoBinTexto and DOWNLOADFILTER_XP fills
     * transfEspecial.
     */
    @XmlElement(name = "DOWNLOADFILTER_DAY", required = true)
    private String dia;
    @XmlElement(name = "DOWNLOADFILTER_VERSAO", required = true)
    private String versao;
    @XmlElement(name = "DOWNLOADFILTER_OPER", required = true)
    private String operacao;
    @XmlElement(name = "DOWNLOADFILTER_MODO", required = true)
    private String modoBinTexto;
    @XmlElement(name = "DOWNLOADFILTER_XP", required = true)
    private String transfEspecial;
    /**
     * Like the other five elements, this is declared required in the schema fragment above. The
     * class itself sets no default, so an absent value stays null.
     */
    @XmlElement(name = "DOWNLOADDIR", required = true)
    private String diretorio;

    /**
     * Gets the value of the dia property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDia() {
        return dia;
    }

    /**
     * Sets the value of the dia property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDia(String value) {
        this.dia = value;
    }

    /**
     * Gets the value of the versao property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersao() {
        return versao;
    }

    /**
     * Sets the value of the versao property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersao(String value) {
        this.versao = value;
    }

    /**
     * Gets the value of the operacao property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperacao() {
        return operacao;
    }

    /**
     * Sets the value of the operacao property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperacao(String value) {
        this.operacao = value;
    }

    /**
     * Gets the value of the modoBinTexto property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModoBinTexto() {
        return modoBinTexto;
    }

    /**
     * Sets the value of the modoBinTexto property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModoBinTexto(String value) {
        this.modoBinTexto = value;
    }

    /**
     * Gets the value of the transfEspecial property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransfEspecial() {
        return transfEspecial;
    }

    /**
     * Sets the value of the transfEspecial property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransfEspecial(String value) {
        this.transfEspecial = value;
    }

    /**
     * Gets the value of the diretorio property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDiretorio() {
        return diretorio;
    }

    /**
     * Sets the value of the diretorio property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDiretorio(String value) {
        this.diretorio = value;
    }

    /**
     * Builds a new Download and copies all six string fields. Strings are immutable, so the copy
     * shares nothing that can change. Nothing in this method throws, despite the declaration. It
     * is needed so Parametros can deep-copy its download settings when a client is cloned for
     * saving.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        Download download = new Download();
        download.setDia(this.dia);
        download.setDiretorio(this.diretorio);
        download.setModoBinTexto(this.modoBinTexto);
        download.setOperacao(this.operacao);
        download.setTransfEspecial(this.transfEspecial);
        // Every field is copied. A new field added to this class must also be copied here, or
        // cloned configurations will lose it on save.
        download.setVersao(this.versao);

        return download;
    }

}
