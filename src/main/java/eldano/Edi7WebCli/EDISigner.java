/*
 * Defines the signing operations that each keystore-specific signer supplies, and implements the
 * check of a signed file, which all signers share. verifyFile reads a trailer at the end of the
 * input giving the header, message and signature lengths. It extracts the message and its PKCS#7
 * signature from those positions and verifies the signature over the message. Only when they match
 * does it write the message alone to the output file; a mismatch leaves the output unwritten.
 * Failures end in an EDISignerException.
 */
package eldano.Edi7WebCli;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRLException;

import org.bouncycastle.jce.PKCS7SignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class EDISigner {
  public abstract void init() throws EDISignerException;
  public abstract void setKeyStoreParameters(Object[] pars)throws EDISignerException;
  public abstract void loadKeyStore() throws EDISignerException;
  public abstract byte[] signChunk(byte[] data, String algo) throws EDISignerException;
  public abstract byte[] signFile(String filePath, String algo) throws EDISignerException;
  
  public void verifyFile(String fin, String fout) throws EDISignerException {
    String sSignLen = ""; //start/len of sign (at end of file)
    String sMsgLen = ""; //start/len of msg (at end of file)
    String sHdrLen = ""; //start/len of header (at end of file)

    int msgLen = 0;
    int signLen = 0;
    int hdrLen = 0;
    
    PKCS7SignedData sig = null;
    
    // insert provider
    try {
      // verifyFile may run without any init call, so it registers the BouncyCastle provider itself
      // before PKCS7SignedData is used.
      Security.addProvider(new BouncyCastleProvider());    
    } catch (Exception e) {
      throw new EDISignerException(e);
    }
    
    try {
      // make sure file ends with the expected signature trailer
      RandomAccessFile raf = new RandomAccessFile(fin, "r");
      long finLen = raf.length();
      // The last 8 bytes must match a fixed marker byte for byte. A file shorter than 8 bytes
      // makes seek fail with an IOException.
      raf.seek(finLen - 8);
      byte[] version = new byte[8];
      raf.read(version);
      if(version[0] != 0x20 || version[1] != 0x31 || version[2] != 0x20 ||
         version[3] != 0x37 || version[4] != 0x43 || version[5] != 0x4F ||
         version[6] != 0x4D || version[7] != 0x6D){
        raf.close();
        throw new EDISignerException("trailerDownload() err: invalid version");
      }
      
      //read signlen, msglen and hdrlen
      int qual = 1; //qualifier SIGN (1), MSG (2) or HDR (3)
      // Walks backwards from the byte just before the marker, prepending each non-space character
      // to the current field and moving to the next field at each space. Read forwards, the
      // trailer is header length, message length and signature length, separated by single spaces.
      // Example: "12 300 256" before the marker gives signLen 256, then msgLen 300, then hdrLen 12
      // once the space before it is reached.
      for(int i = 1; i < finLen; i++) {
        raf.seek(finLen - i - 8);
        byte b = raf.readByte();
        if(b != ' ') {
          if (qual == 1)
            sSignLen =  (char) b + sSignLen; //signlen
          else if(qual == 2) 
            sMsgLen =  (char) b + sMsgLen;  //msglen
          else
            sHdrLen =  (char) b + sHdrLen;
        }
        else {
          qual++;
          if(qual > 3)    //read just signlen, msglen and hdrlen
            break;
        }
      }
      
      // An empty or non-numeric field makes parseInt throw NumberFormatException, which is
      // unchecked and passes to the caller without being wrapped.
      msgLen = Integer.parseInt(sMsgLen);
      signLen = Integer.parseInt(sSignLen);
      hdrLen = Integer.parseInt(sHdrLen);
      // The sum is taken in long so that three large ints cannot overflow into a small value and
      // pass the check.
      if(msgLen < 0 || signLen < 0 || hdrLen < 0 ||
         (long) hdrLen + (long) msgLen + (long) signLen > finLen) {
        raf.close();
        throw new EDISignerException("trailerDownload() err: invalid lengths");
      }
      // built arrays to hold signature and messages bytes
      byte[] sign = new byte[signLen];
      byte[] msg = new byte[msgLen];
      // fill arrays
      raf.seek(hdrLen);
      raf.read(msg, 0, msgLen);
      raf.read(sign, 0, signLen);
      raf.close();
      
      try {
        sig = new PKCS7SignedData(sign);
      }catch(NoSuchAlgorithmException e) {
          throw new EDISignerException(e);
      }catch(NoSuchProviderException e) {
          throw new EDISignerException(e);
      }catch(InvalidKeyException e) {
          throw new EDISignerException(e);
      }catch(CRLException e) {
          throw new EDISignerException(e);
      }catch(SecurityException e) {
        throw new EDISignerException(e);
      }
      
      // ---------- verifies signature ----------
      sig.update(msg, 0, msg.length);
      // update must come before verify, since verify checks the bytes fed so far.
      boolean signOk = sig.verify();
      //-----------------------------------------
      if(signOk) {
        FileOutputStream fos = new FileOutputStream(fout);
        fos.write(msg);
        fos.close();
      }else {
        throw new EDISignerException("trailerDownload() err: signature does not match");
      }
    }catch (SignatureException ex) {
        throw new EDISignerException(ex);
    }catch (IOException ex) {
        throw new EDISignerException(ex); 
    }    
  }
}
