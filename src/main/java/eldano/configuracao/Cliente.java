package eldano.configuracao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Cliente complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Cliente">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CLIENTE" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TIPO" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SENHA" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PRODUTO" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PARAMETROS" type="Parametros"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlRootElement(name = "CLIENTE")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://webcli.banco.example/")
public class Cliente implements Cloneable{

    /**
     * FIELD access binds these fields directly, so element names come from the annotations, not
     * from the getters.
     */
    @XmlElement(name = "CLIENTE", required = true)
    private String cliente;
    @XmlElement(name = "TIPO", required = true)
    private String tipo;
    /**
     * Bound like every other field, so marshalling writes it to the configuration file as the
     * SENHA element.
     */
    @XmlElement(name = "SENHA", required = true)
    private String senha;
    @XmlElement(name = "PRODUTO", required = true)
    private String produto;
    /**
     * Starts non-null so getParametros works on a new instance. clone dereferences it, so it must
     * not be set to null before cloning.
     */
    @XmlElement(name = "PARAMETROS", required = true)
    private Parametros parametros = new Parametros();

    /**
     * Gets the value of the cliente property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCliente() {
        return cliente;
    }

    /**
     * Sets the value of the cliente property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCliente(String value) {
        this.cliente = value;
    }

    /**
     * Gets the value of the tipo property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * Sets the value of the tipo property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTipo(String value) {
        this.tipo = value;
    }

    /**
     * Gets the value of the senha property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSenha() {
        return senha;
    }

    /**
     * Sets the value of the senha property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSenha(String value) {
        this.senha = value;
    }

    /**
     * Gets the value of the produto property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProduto() {
        return produto;
    }

    /**
     * Sets the value of the produto property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProduto(String value) {
        this.produto = value;
    }

    /**
     * Gets the value of the parametros property.
     *
     * @return
     *     possible object is
     *     {@link Parametros }
     *     
     */
    public Parametros getParametros() {
        return parametros;
    }

    /**
     * Sets the value of the parametros property.
     *
     * @param value
     *     allowed object is
     *     {@link Parametros }
     *     
     */
    public void setParametros(Parametros value) {
        this.parametros = value;
    }

    /**
     * Builds a fresh Cliente instead of calling super.clone. The strings are shared, being
     * immutable, and Parametros is cloned. A saved copy therefore never shares Parametros with the
     * live configuration.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        Cliente clienteSalvar = new Cliente();
        clienteSalvar.setCliente(this.cliente);
        clienteSalvar.setSenha(this.senha);
        clienteSalvar.setProduto(this.produto);
        clienteSalvar.setTipo(this.tipo);
        // Any exception from Parametros.clone propagates to whoever cloned the enclosing
        // configuration.
        clienteSalvar.setParametros((Parametros)this.parametros.clone());

        return clienteSalvar;
    }

}
