/*
 * Signs data with a key and certificate chain from a PKCS12 keystore file, returning an encoded
 * PKCS#7 signed-data structure built by BouncyCastle. The required call order is init, then
 * setKeyStoreParameters, then loadKeyStore, and only then signChunk or signFile, because each step
 * fills state the next one reads. It matches the JKS signer except for the keystore type. Any
 * exception is rethrown wrapped in an EDISignerException.
 */
package eldano.Edi7WebCli;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;

import org.bouncycastle.jce.PKCS7SignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EDIPKCS12Signer extends EDISigner {
  private KeyStore ks;
  private File ksFile;
  private char[] ksPass;
  private String alias;
  private char[] aliasPass;
   
  @Override
  public void init() throws EDISignerException {
    
    try {
      Security.addProvider(new BouncyCastleProvider());
      // No provider is named, so the first installed provider that supports PKCS12 supplies the
      // keystore.
      ks = KeyStore.getInstance("PKCS12");
      
    } catch (Exception e) {
        throw new EDISignerException(e);
    }
  }
  
  @Override
  public void setKeyStoreParameters(Object[] pars)throws EDISignerException {
    // Four values are required, in order: keystore path, keystore password, alias and key
    // password; any other count is rejected before any field changes.
    if(pars.length != 4)
        throw new EDISignerException("setKeyStoreParameters() err: invalid number of parameters");
    
    ksFile = new File(pars[0].toString());
    ksPass = pars[1].toString().toCharArray();
    alias = pars[2].toString();
    aliasPass = pars[3].toString().toCharArray();
  }

  @Override
  public void loadKeyStore() throws EDISignerException {
    try {
      BufferedInputStream ksBis = new BufferedInputStream(new FileInputStream(ksFile));
      ks.load(ksBis, ksPass);
    }catch(Exception e) {
      throw new EDISignerException(e);
    }
  }

  @Override
  public byte[] signChunk(byte[] data, String algo) throws EDISignerException {
    try {
        
      // The alias and key password recorded by setKeyStoreParameters select both the private key
      // and the chain embedded in the signature.
      Certificate[] certs = ks.getCertificateChain(alias);
      PrivateKey pk = (PrivateKey) ks.getKey(alias,	aliasPass);	    
      PKCS7SignedData p7 = new PKCS7SignedData(pk, certs, algo.toString());
      p7.update(data, 0, data.length);
      //Encoding PKCS7
      byte[] rc = p7.getEncoded();
      return rc;
    }catch(Exception e) {
     throw new EDISignerException(e);
    }
  }

  @Override
  public byte[] signFile(String filePath, String algo) throws EDISignerException {
    try {
      Certificate[] certs = ks.getCertificateChain(alias);
      PrivateKey pk = (PrivateKey) ks.getKey(alias,	aliasPass);	    
      PKCS7SignedData p7 = new PKCS7SignedData(pk, certs, algo.toString());
  
      FileInputStream   fis    = new FileInputStream(filePath);
      BufferedInputStream bis  = new BufferedInputStream(fis);
      // Reading in 2048-byte pieces keeps memory use fixed whatever the file size.
      byte[] buffer = new byte[2048]; 
      
      while(bis.available() != 0) {
        int len = bis.read(buffer);
        p7.update(buffer, 0, len);
      }
      bis.close();
	  //Encoding PKCS7
      byte[] rc = p7.getEncoded();
      return rc;
    }catch(Exception e) {
      throw new EDISignerException(e);
    }
  }
}
