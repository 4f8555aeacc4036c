package eldano.configuracao;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the configuration file. FIELD access binds every non-static field, annotated or
 * not.
 */
@XmlRootElement(name = "MODAUTO")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MODAUTO", namespace = "http://webcli.banco.example/")
public class ConfiguracaoWebcli implements Cloneable{

    @XmlElement(name = "UAGENT", required = true)
    private String userAgent;
    @XmlElement(name = "VERSAO", required = true)
    private String versao;
    @XmlElement(name = "IDIOMA", required = true)
    private String idioma;
    @XmlElement(name = "URL", required = true)
    private String url;
    @XmlElement(name = "IP_PUSHLET", required = true)
    private String ip_pushlet;
    /**
     * An int that defaults to 0 when the file has no PORTA_PUSHLET. Manager treats 0 as an invalid
     * host.
     */
    @XmlElement(name = "PORTA_PUSHLET", required = true)
    private int port_pushlet;
    /**
     * Keys are "cliente-produto-tipo", as built by ConfiguracaoDAO.salvarCliente. The field stays
     * null if unmarshalling never sets it, and obterCodigoClientes checks for that.
     */
    @XmlElementWrapper(name = "CLIENTES")
    private Map<String, Cliente> clientes;
    /**
     * Has no XmlElement annotation, but FIELD access still binds it under its field name.
     */
    private String servTeste;
    
    public String getIpPushlet(){
        return ip_pushlet;
    }

    public void setIpPushlet(String value){
        this.ip_pushlet = value;
    }

    public int getPortPushlet(){
        return port_pushlet;
    }

    public void setPortPushlet(int value){
        this.port_pushlet = value;
    }

    /**
     * Gets the value of the userAgent property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Sets the value of the userAgent property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserAgent(String value) {
        this.userAgent = value;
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
     * Gets the value of the url property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Gets the value of the idioma property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdioma() {
        return idioma;
    }

    /**
     * Sets the value of the idioma property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setIdioma(String value) {
        this.idioma = value;
    }

    /**
     * Gets the value of the servTeste property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServTeste() {
        return servTeste;
    }

    /**
     * Sets the value of the servTeste property.
     *
     * @param teste
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServTeste(String teste) {
        this.servTeste = teste;
    }

    /**
     * Gets the value of the clientes property.
     *
     * <p>
     * This accessor method returns a reference to the live map,
     * not a snapshot.
     *
     * <p>
     * Objects of the following type(s) are allowed in the map
     * {@link Cliente }
     *
     *
     */
    public Map<String, Cliente> getClientes() {
        // Callers that change this map change the configuration in place, bypassing the
        // clone-then-save path in ConfiguracaoDAO.
        return clientes;
    }

    /**
     * Sets the value of the clientes property.
     *
     * @param clientes
     *     allowed object is
     *     {@link Map }
     *     
     */
    public void setClientes(Map<String, Cliente> clientes) {
        this.clientes = clientes;
    }

    /**
     * Copies each Cliente through its own clone, so the copy can be changed and saved without
     * touching the original. A null clientes gives an empty map in the copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        ConfiguracaoWebcli configuracao = new ConfiguracaoWebcli();
        configuracao.setUserAgent(this.userAgent);
        configuracao.setVersao(this.versao);
        configuracao.setIdioma(this.idioma);
        configuracao.setUrl(this.url);
        configuracao.setIpPushlet(this.ip_pushlet);
        configuracao.setPortPushlet(this.port_pushlet);
        configuracao.setServTeste(this.servTeste);
        
        Map<String, Cliente> cloneClientes = new HashMap<>();
        if (this.clientes != null) {
            for (Map.Entry<String, Cliente> cliente : this.clientes.entrySet()){
                cloneClientes.put(cliente.getKey(), (Cliente)cliente.getValue().clone());
            }
        }
        configuracao.setClientes(cloneClientes);

        return configuracao;
    }

    /**
     * Lists only userAgent, versao and idioma. URL, pushlet settings and clients do not appear in
     * the output.
     */
    @Override
    public String toString() {
        return "userAgent: " + userAgent +
                ", versão: " + versao +
                ", idioma: " + idioma;
    }

}
