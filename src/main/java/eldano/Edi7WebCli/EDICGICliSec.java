/*
 * Adds client-certificate security to EDICGICli. init() reads the keystore settings into cfgTable.
 * login() loads the keystore and installs an SSL context built from its key as the default for all
 * HTTPS connections before it sends the login command. trailerUpload() signs outgoing files and
 * builds a byte trailer that carries the signature and sizes. verifyDownload() fetches a signature
 * from the server and writes it into a file, and trailerDownload() checks a received file against
 * its signature. init() must run first, because every other method reads the cfgTable entries it
 * sets.
 */
package eldano.Edi7WebCli;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EDICGICliSec extends EDICGICli {

	public static final String CMD_RCV_ASSINATURA = "8";

	public EDICGICliSec(String cfgFile) {
		super(cfgFile);
	}

	public void init() throws EDICGICliException {
		super.init();

		// Each setting is copied into cfgTable under a lowercase key. login, trailerUpload and
		// trailerDownload read these keys later.
		this.cfgTable.put("signeddir", cfg.getValue("SIGNEDDIR"));
		this.cfgTable.put("kstype", cfg.getValue("KSTYPE"));
		// Only JKS and PKCS12 keystores are accepted. Later code picks EDIJKSSigner when the type
		// is "JKS" and EDIPKCS12Signer for anything else.
		if (!cfg.getValue("KSTYPE").equals("JKS")
				&& !cfg.getValue("KSTYPE").equals("PKCS12")) {
			throw new EDICGICliException("init(): invalid keystore type");
		}
		this.cfgTable.put("keystore", cfg.getValue("KEYSTORE"));
		this.cfgTable.put("kspass", cfg.getValue("KSPASS"));
		this.cfgTable.put("ksalias", cfg.getValue("KSALIAS"));
		this.cfgTable.put("ksaliaspass", cfg.getValue("KSALIASPASS"));
		this.cfgTable.put("signalgo", cfg.getValue("SIGNALGO"));
	}

	public boolean login(String produto) throws EDICGICliException {
		// A second login on the same instance fails softly: it sets cerrStr and returns false
		// instead of throwing.
		if (this.hasLogin) {
			this.cerrStr = "login() err: already logged in";
			return false;
		}

		String issuer = null;
		String serial = null;
		String ksType = this.cfgTable.get("kstype").toString();
		String ks = this.cfgTable.get("keystore").toString();
		String ksPass = this.cfgTable.get("kspass").toString();
		String alias = this.cfgTable.get("ksalias").toString();

		KeyStore keyStore = null;
		KeyManagerFactory kmf = null;
		SSLContext sslCtx = null;

		try {
			keyStore = KeyStore.getInstance(ksType);
			FileInputStream ksfis = new FileInputStream(ks);
			BufferedInputStream ksbufin = new BufferedInputStream(ksfis);
			keyStore.load(ksbufin, ksPass.toCharArray());

			Certificate[] certs = keyStore.getCertificateChain(alias);
			// getCertificateChain returns null when the alias has no key entry. That case is
			// reported through cerrStr and a false return, while load and I/O errors are wrapped
			// and thrown.
			if (certs == null) {
				this.cerrStr = "login() err: null cert chain";
				return false;
			}
			// The first certificate in the chain belongs to the entry itself. Its issuer and
			// serial number are read here.
			X509Certificate x509 = (X509Certificate) certs[0];
			issuer = x509.getIssuerDN().toString();
			serial = x509.getSerialNumber().toString();

		} catch (KeyStoreException kse) {
			throw new EDICGICliException(kse);
		} catch (FileNotFoundException fnfe) {
			throw new EDICGICliException(fnfe);
		} catch (IOException ioe) {
			throw new EDICGICliException(ioe);
		} catch (NoSuchAlgorithmException nae) {
			throw new EDICGICliException(nae);
		} catch (CertificateException ce) {
			throw new EDICGICliException(ce);
		}

		try {
			kmf = KeyManagerFactory.getInstance("SunX509");
		} catch (NoSuchAlgorithmException ae) {
			throw new EDICGICliException(ae);
		}

		try {
			// The keystore password also unlocks the private key here, so a key protected by a
			// different password makes init throw UnrecoverableKeyException.
			kmf.init(keyStore, ksPass.toCharArray());
		} catch (KeyStoreException kse) {
			throw new EDICGICliException(kse);
		} catch (NoSuchAlgorithmException ae) {
			throw new EDICGICliException(ae);
		} catch (UnrecoverableKeyException uke) {
			throw new EDICGICliException(uke);
		}

		try {
			sslCtx = SSLContext.getInstance("SSL");
		} catch (NoSuchAlgorithmException ae) {
			throw new EDICGICliException(ae);
		}

		try {
			// Null trust managers make JSSE fall back to the JVM's default trust store for
			// checking the server certificate.
			sslCtx.init(kmf.getKeyManagers(), null, null);
		} catch (KeyManagementException me) {
			throw new EDICGICliException(me);
		}

		// Client certificate authentication for all HTTPS connections
		HttpsURLConnection
				.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());

		byte[] resp;

		try {
			URLEncodedString qs = new URLEncodedString("UTF-8");
			qs.add("Versao", this.cfgTable.get("versao").toString());
			qs.add("Comando", CMD_LOGIN);
			qs.add("Cliente", this.cfgTable.get("cliente").toString());
			qs.add("Produto", produto);
			qs.add("TipoAp", this.cfgTable.get("tipo").toString());
			qs.add("Idioma", this.cfgTable.get("idioma").toString());
			qs.add("Senha", this.cfgTable.get("senha").toString());
			qs.add("OS_type", this.cfgTable.get("ostype").toString());

			resp = this.postCommand(qs.toString().getBytes());
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		String sess = this.getRespField("SessaoID", resp);
		String status = this.getRespField("Status", resp);

		// The session ID and product are stored only when Status is exactly "Ok". Any other status
		// is copied into cerrStr and login returns false.
		if (this.getRespField("Status", resp).equals("Ok")) {
			this.cfgTable.put("sessao", sess);
			this.cfgTable.put("produto", produto);
			this.hasLogin = true;
			return true;
		} else {
			this.cerrStr = "login() err: " + status;
			return false;
		}
	}

	/**
	 * Moves the received file into the signed-files directory with ".sig" appended to its name,
	 * then verifies it with the signer that matches the keystore type.
	 */
	protected void trailerDownload(String fname) throws EDICGICliException {
		File orgFile;
		File sigFile;

		String sigDir = this.cfgTable.get("signeddir").toString();
		if (sigDir == null) {
			throw new EDICGICliException("trailerDownload() err: no dir for signed files");
		}

		// Adds a separator if needed, so that "sig" and "sig/" both give "sig/name.sig".
		if (!sigDir.endsWith(File.separator)) {
			sigDir += File.separator;
		}

		orgFile = new File(fname);
		String orgName = orgFile.getName();
		String sigName = sigDir + orgName + ".sig";

		sigFile = new File(sigName);

		// If the rename fails, nothing else is attempted and the file stays at fname.
		if (!orgFile.renameTo(sigFile)) {
			throw new EDICGICliException(
					"trailerDownload() err: cannot rename file");
		}

		sigFile = null;
		orgFile = null;
		EDISigner signer = null;
		String[] ksPars = null;
		if (this.cfgTable.get("kstype").toString().equals("JKS")) {
			signer = new EDIJKSSigner();
		} else {
			signer = new EDIPKCS12Signer();
		}
		try {
			signer.verifyFile(sigName, fname);
		} catch (Exception e) {
			// verify error: move back to original filename
			orgFile = new File(fname);
			orgFile.delete();
			sigFile = new File(sigName);
			if (!sigFile.renameTo(orgFile)) {
				sigFile.delete();
				throw new EDICGICliException(
						"trailerDownload() err: cannot rename file");
			}
			sigFile = null;
			orgFile = null;
			throw new EDICGICliException(
					"trailerDownload() err: signature verify error");
		}
	}

	/**
	 * Requests the signature for srvName with command "8", decompresses the response body and
	 * writes it to raf at the file's current position.
	 */
	protected void verifyDownload(RandomAccessFile raf, String name,
			String srvName) throws EDICGICliException {
		byte[] resp;

		try {
			URLEncodedString qs = new URLEncodedString("UTF-8");
			qs.add("Versao", this.cfgTable.get("versao").toString());
			qs.add("Comando", CMD_RCV_ASSINATURA);
			qs.add("SessaoID", this.cfgTable.get("sessao").toString());
			qs.add("NomeOrigem", srvName);
			qs.add("ArqExp", "1");

			resp = this.postCommand(qs.toString().getBytes());
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		String status = this.getRespField("Status", resp);

		if (this.getRespField("Status", resp).equals("Ok")) {
			// The header ends at the first zero byte; inflate the data after
			// it and write it to the file
			int pos = 1;
			for (; resp[pos - 1] != 0; pos++)
				;

			byte[] inflChunk;
			try {
				inflChunk = this.inflateBlock(resp, pos);
				raf.write(inflChunk);
			} catch (Exception e) {
				throw new EDICGICliException(e);
			}
		} else {
			throw new EDICGICliException("verifyDownload() err: " + status);
		}
	}

	/**
	 * Signs fname with the configured keystore and algorithm and returns the signature followed by
	 * a text trailer. Any signer or encoding failure is wrapped in EDICGICliException.
	 */
	protected byte[] trailerUpload(String fname, String fmode, int fSize,
			int hdrSize) throws EDICGICliException {
		EDISigner signer = null;
		String[] ksPars = null;
		String algo = null;

		int rcLen = 0;
		byte[] tmp = null;

		ksPars = new String[4];
		ksPars[0] = this.cfgTable.get("keystore").toString();
		ksPars[1] = this.cfgTable.get("kspass").toString();
		ksPars[2] = this.cfgTable.get("ksalias").toString();
		ksPars[3] = this.cfgTable.get("ksaliaspass").toString();
		algo = this.cfgTable.get("signalgo").toString();

		if (this.cfgTable.get("kstype").toString().equals("JKS")) {
			signer = new EDIJKSSigner();
		} else {
			signer = new EDIPKCS12Signer();
		}

		try {
			signer.init();
			signer.setKeyStoreParameters(ksPars);
			signer.loadKeyStore();
			byte[] sig = signer.signFile(fname, algo);

			// Trailer layout: signature, "\n\n\n " + mode (B/T) + " ",
			// header size, file size and signature length (each followed
			// by a space), then "1 7COMm"

			rcLen += sig.length;

			byte[] p1 = new byte[6];
			p1[2] = 10;
			p1[1] = 10;
			p1[0] = 10;
			p1[3] = 32;
			// Any mode other than "B" is written as "T".
			if (fmode.equals("B")) {
				p1[4] = 66;
			} else {
				p1[4] = 84;
			}
			p1[5] = 32;

			rcLen += p1.length;

			// header size
			String sHdrSize = Integer.toString(hdrSize) + " ";
			byte[] p2 = sHdrSize.getBytes();

			rcLen += p2.length;
			// file size
			tmp = Integer.toString(fSize).getBytes();
			byte[] p3 = new byte[tmp.length + 1];
			int i = 0;
			for (i = 0; i < tmp.length; i++) {
				p3[i] = tmp[i];
			}
			p3[i] = 32;
			tmp = null;
			rcLen += p3.length;

			// signature length
			tmp = Integer.toString(sig.length).getBytes();
			byte[] p4 = new byte[tmp.length + 1];
			for (i = 0; i < tmp.length; i++) {
				p4[i] = tmp[i];
			}
			p4[i] = 32;
			tmp = null;
			rcLen += p4.length;

			byte[] p5 = "1 7COMm".getBytes();
			rcLen += p5.length;

			// rcLen is the exact sum of the part lengths, so the copy loops below fill rc with no
			// gaps and no unused bytes at the end.
			byte[] rc = new byte[rcLen];

			int j = 0;
			for (i = 0; i < sig.length; i++) {
				rc[i] = sig[i];
			}
			// i is not reset. It is left at sig.length by the loop above, and each part is
			// appended right after the one before it.
			for (j = 0; j < p1.length; j++) {
				rc[i] = p1[j];
				i++;
			}
			for (j = 0; j < p2.length; j++) {
				rc[i] = p2[j];
				i++;
			}
			for (j = 0; j < p3.length; j++) {
				rc[i] = p3[j];
				i++;
			}
			for (j = 0; j < p4.length; j++) {
				rc[i] = p4[j];
				i++;
			}
			for (j = 0; j < p5.length; j++) {
				rc[i] = p5[j];
				i++;
			}
			return rc;
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}
	}

	/**
	 * Manual test run for one config file and product. It downloads every listed file first, then
	 * uploads, and waits for Enter before logging out so the session can be inspected.
	 */
	private static void main(String args[]) {
		if (args.length != 2) {
			System.err.println("usage: java br.com.solnotix.edi."
					+ "EDICGICliSec <cfgfile> <prod>");
			return;
		}
		try {
			EDICGICliSec ema = new EDICGICliSec(args[0]);

			ema.init();
			System.out.println("init() ok");

			ema.login(args[1]);
			System.out.println("login() ok" + "[" + ema.getSID() + "]");

			String[] downloadList = ema.getDownloadList();
			System.out.println("getDownloadList() ok:");
			for (int i = 0; i < downloadList.length; i++) {
				EDIFileSpec rafAttr = ema.getDownloadStatus(downloadList[i]);
				// getDownloadStatus may return null here, because unlike run() in EDI7WebCli this
				// loop does not check it.
				if (ema.getFile(rafAttr)) {
					System.out.println("File: " + downloadList[i] + " OK");
				} else {
					System.out.println("File: " + downloadList[i] + " NG");
				}
			}
			EDIFileSpec[] uploadList = ema.getUploadList();
			for (int i = 0; i < uploadList.length; i++) {
				EDIFileSpec fAttr = ema.getUploadStatus(uploadList[i]);
				if (ema.putFile(fAttr)) {
					System.out
							.println("File: " + uploadList[i].getName() + " OK");
				} else {
					System.out
							.println("File: " + uploadList[i].getName() + " NG");
				}
			}

			System.out.print("Press <ENTER> to logout");
			System.out.flush();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					System.in));
			br.readLine();

			ema.logout();
			System.out.println("logout() ok");

		} catch (Exception e) {
			System.err.println("Exception: " + e.toString());
			System.err.println("***** Stack Trace start *****");
			e.printStackTrace();
			System.err.println("****** Stack Trace end ******");
		}
	}
}
