/*
 * Holds the keystore and signing settings that JAXB binds to a SEGURANCA element. These are the
 * keystore type and location, its password, a key alias with its own password, and a signature
 * algorithm name. JAXB accesses the fields directly, and every element is required in the schema.
 * All values, passwords included, are kept as plain Strings exactly as read from the XML.
 */
package eldano.configuracao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "SEGURANCA")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://config.example/")
public class Seguranca implements Cloneable {
    @XmlElement(name = "KSTYPE", required = true)
    private String ksType;
    @XmlElement(name = "KEYSTORE", required = true)
    private String keyStore;    
    /**
     * KSPASS and KSALIASPASS are distinct elements, so the keystore and the aliased entry can
     * carry different passwords.
     */
    @XmlElement(name = "KSPASS", required = true)
    private String ksPass;
    @XmlElement(name = "KSALIAS", required = true)
    private String ksAlias;
    @XmlElement(name = "KSALIASPASS", required = true)
    private String ksAliasPass;
    /**
     * Kept as free text; nothing in this class checks that it names an available algorithm.
     */
    @XmlElement(name = "SIGNALGO", required = true)
    private String signalgo;

    /**
     * JAXB needs this public no-argument constructor to create the object before filling in its
     * fields.
     */
    public Seguranca() {
        
    }

    public String getKsType() {
        return ksType;
    }

    public void setKsType(String ksType) {
        this.ksType = ksType;
    }    

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKsPass() {
        return ksPass;
    }

    public void setKsPass(String ksPass) {
        this.ksPass = ksPass;
    }    

    public String getKsAlias() {
        return ksAlias;
    }

    public void setKsAlias(String ksAlias) {
        this.ksAlias = ksAlias;
    }

    public String getKsAliasPass() {
        return ksAliasPass;
    }

    public void setKsAliasPass(String ksAliasPass) {
        this.ksAliasPass = ksAliasPass;
    }

    public String getSignalgo() {
        return signalgo;
    }

    public void setSignalgo(String signalgo) {
        this.signalgo = signalgo;
    }    

    @Override
    protected Object clone() throws CloneNotSupportedException {
        Seguranca seguranca = new Seguranca();
        seguranca.setKeyStore(this.keyStore);
        seguranca.setKsAlias(this.ksAlias);
        seguranca.setKsAliasPass(this.ksAliasPass);
        seguranca.setKsPass(this.ksPass);
        seguranca.setKsType(this.ksType);
        seguranca.setSignalgo(this.signalgo);
        return super.clone();
    }
}
