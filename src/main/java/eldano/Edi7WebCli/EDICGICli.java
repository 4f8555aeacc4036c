/*
 * Exchanges files with a CGI-based EDI service over HTTP(S): each command is a URL-encoded query
 * posted as a binary body, and each reply is a pipe-separated list of key=value fields ended by a
 * zero byte, sometimes followed by compressed data. init fills cfgTable from the ConfiguracaoDAO
 * settings and must run before login, which opens a session in two posts (login, then equipment
 * data) and stores the session id that later commands read back from cfgTable. Downloads run
 * getDownloadList, getDownloadStatus, getFile, receiving zlib records with six-digit length
 * prefixes into a temporary file that is renamed at the end. Uploads run getUploadList,
 * getUploadStatus, putFile, sending the same record format. Protocol failures return false or null
 * with the server message kept for getLastError, while I/O and parsing errors are wrapped in
 * EDICGICliException.
 */
package eldano.Edi7WebCli;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import eldano.configuracao.Cliente;
import eldano.configuracao.ConfiguracaoDAO;
import eldano.upload.ObjetoUpload;

public class EDICGICli{

	/**
	 * Values sent in the "Comando" field of each request.
	 */
	public static final String CMD_SNDBLOCO = "0";
	public static final String CMD_GETUPLSTATUS = "1";
	public static final String CMD_GETDNLSTATUS = "2";
	public static final String CMD_RCVBLOCO = "3";
	public static final String CMD_GETDNLLIST = "4";
	public static final String CMD_CANCELA_UPLOAD = "5";
	public static final String CMD_CANCELA_DOWNLOAD = "6";
	public static final String CMD_TERMINA_DOWNLOAD = "7";
	public static final String CMD_LOGIN = "9";
	public static final String CMD_EQUIPAMENTO = "5";
	public static final String CMD_LOGOUT = "F";
	final public static String VERSION_CLI = "3.3";
	/**
	 * In putFile, both the size of each raw read from the file and the compressed-byte budget of
	 * one request.
	 */
	final public static int BLK_SND_MAX = 100000;
	/**
	 * inflateBlock sizes each output buffer as the compressed length times this factor, so a
	 * 1,000-byte record gets a 500,000-byte buffer.
	 */
	final public static int ZLIB_COMPRESS_RATE_MAX = 500;
	/**
	 * Filled by init and login with keys such as "versao", "cliente", "cgiurl" and "sessao";
	 * values are read with toString(), so a key that was never put causes a NullPointerException.
	 */
	protected Hashtable cfgTable;
	protected XMLCfgParser cfg;
	protected String userAgent;
	/**
	 * Set only when both login posts return Status=Ok and cleared only by a successful logout;
	 * every session command checks it first.
	 */
	protected boolean hasLogin = false;
	/**
	 * Holds the last server status or local error text for getLastError; it is overwritten, never
	 * cleared.
	 */
	protected String cerrStr;
	private String clienteEmp = "";
	private String produto = "";
	private String tipo = "";
	private String modo = "";
	private Logger lgr = null;
	private Cliente cliente = null;
	private ConfiguracaoDAO config = null;

	/**
	 * Opens a new connection to the "cgiurl" entry for each command, so init must have run to set
	 * that entry and userAgent, and config must be non-null because it is read for the test-server
	 * setting.
	 */
	protected URLConnection connect()
		throws MalformedURLException, IOException {

		URL cgiURL = new URL(cfgTable.get("cgiurl").toString()) ;
		URLConnection cgiConn = cgiURL.openConnection();
				// -k: o certificado do servidor de teste e aceito so nesta conexao
				if("S".equals(config.obterConfiguracao().getServTeste()) && cgiConn instanceof HttpsURLConnection){
			
					TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {

						public X509Certificate[] getAcceptedIssuers() {
							return null;
						}

						@Override
						public void checkClientTrusted(
								X509Certificate[] certs, String authType) {
						}

						@Override
						public void checkServerTrusted(
								X509Certificate[] certs, String authType) {
						}
						}};

						try {
						SSLContext sc = SSLContext.getInstance("SSL");
						sc.init(null, trustAllCerts, new SecureRandom());
						((HttpsURLConnection) cgiConn).setSSLSocketFactory(sc.getSocketFactory());
						} catch (Exception e) {
							throw new IOException();
						}

						HostnameVerifier allHostsValid = new HostnameVerifier() {
							public boolean verify(String hostname, SSLSession session) {
								return true;
							}
						};
						((HttpsURLConnection) cgiConn).setHostnameVerifier(allHostsValid);

			}
		// Output must be enabled before getOutputStream can post the command; caching is off so
		// every reply comes from the server.
		cgiConn.setDoInput(true);
		cgiConn.setDoOutput(true);
		cgiConn.setUseCaches(false);

		cgiConn.setRequestProperty("Content-Type","application/octet-stream");
		cgiConn.setRequestProperty("Content-Encoding","binary");
		cgiConn.setRequestProperty("Accept", "application/octet-stream");
		// userAgent is "uagent versao" as built at the end of init.
		cgiConn.setRequestProperty("User-Agent", userAgent);

		return cgiConn;
	}

	/**
	 * Sends one command and returns the raw reply, text header and any binary data included;
	 * callers parse it with getRespField.
	 */
	protected byte[] postCommand(byte[] cmdChunk)
		throws MalformedURLException, IOException, EDICGICliException {
		String file_string= "";
		int i;
		// Builds a char-per-byte copy only for logging; the regex masks the Senha value up to the
		// next '&' or '|'.
		for(i=0;i<cmdChunk.length;i++)file_string=file_string+(char)cmdChunk[i];
		System.out.println("post: " +file_string.replaceAll("Senha=[^&|]*", "Senha=***"));

		URLConnection cgi = connect();

		BufferedOutputStream bos = new BufferedOutputStream( cgi.getOutputStream() );
		bos.write(cmdChunk);
		bos.flush();
		bos.close();

		int conLen = cgi.getContentLength();
		// A reply without Content-Length (-1) or with zero length is treated as no answer, since
		// the buffer below needs the exact size.
		if(conLen <= 0 )
			throw new EDICGICliException("Sem resposta da CGI");

		byte[] resp = new byte[conLen];

		BufferedInputStream bis = new BufferedInputStream( cgi.getInputStream() );
		// readFully blocks until all conLen bytes arrive and throws EOFException if the stream
		// ends earlier.
		new DataInputStream( bis ).readFully( resp );
		bis.close();
		file_string= "";
		int j=0;
		for(i=0;i<resp.length;i++){
			file_string=file_string+(char)resp[i];
			if(j==0 & resp[i]==10 | resp[i]==0)j=i;
		}
		System.out.println("resp["+resp.length+"]: " +file_string.substring(0, j));

		return resp;
	}

	/**
	 * Searches only the text before the first zero byte, split on '|'; a token matches by prefix,
	 * the last match wins, and the value is everything after its first '='. With
	 * "Status=Ok|SessaoID=42" and field "SessaoID" the result is "42"; with no match it is "".
	 */
	protected String getRespField( String field , byte[] respChunk ){
		int i;
		String rc = "";

		for( i = 0 ; i < respChunk.length ; i++ )
			if(	respChunk[i] == 0 )
				break;

		String strResp = new String( respChunk , 0 , i );

		StringTokenizer tkns = new StringTokenizer( strResp , "|" );
		while(tkns.hasMoreElements()){
			String tmpStr = tkns.nextToken();
			if ( tmpStr.startsWith( field ) )
				rc = tmpStr.substring( tmpStr.indexOf("=") + 1);
		}
		return rc;
	}

	/**
	 * Decodes a sequence of records starting at offset, each six ASCII digits of length followed
	 * by that many bytes of zlib data, and concatenates the inflated output. For "000012" plus 12
	 * bytes, one Inflater reads those 12 bytes and writes into a 6,000-byte buffer.
	 */
	protected byte[] inflateBlock( byte[] block , int offset )
		throws DataFormatException{
		int pos = offset ;
		ByteArrayOutputStream baus = new ByteArrayOutputStream();
		// cada bloco: tamanho com 6 digitos seguido dos dados comprimidos
		while(pos < block.length-1){
			// A length field that is not six digits throws NumberFormatException, which callers
			// wrap in EDICGICliException.
			int deflLen = Integer.parseInt( new String(block , pos , 6) );
			pos += 6;
			byte[] inflBuff = new byte[deflLen * ZLIB_COMPRESS_RATE_MAX];
			// Each record is a separate zlib stream, as putFile writes with one Deflater per
			// record, so each needs its own Inflater.
			Inflater infl = new Inflater();
			infl.setInput( block , pos , deflLen );
			pos += deflLen;
			int resLen;
			// inflate ate o fim do bloco: a taxa de compressao pode passar de ZLIB_COMPRESS_RATE_MAX
			do {
				resLen = infl.inflate(inflBuff);
				baus.write(inflBuff , 0 , resLen);
			} while(resLen > 0 && !infl.finished());

			// Releases the Inflater's native memory; without it each record would hold native
			// memory until garbage collection.
			infl.end();
		}
		return baus.toByteArray();
	}

	/**
	 * Returning null makes putFile end the upload with 'F' right after the file data; a non-null
	 * array would be sent as one more compressed record preceded by 'S'.
	 */
	protected byte[] trailerUpload(final String fname, final String fmode, final long fSize, final long hdrSize)
		throws EDICGICliException {
			return null;
	}

	/**
	 * Called by getFile after the last block and before the rename; any exception makes getFile
	 * delete the temporary file and send the cancel command.
	 */
	protected void trailerDownload(final String fname)
		throws EDICGICliException {
	}

	/**
	 * Called by getFile with the still-open temporary file once the server reports Fim=S.
	 */
	protected void verifyDownload(RandomAccessFile raf, String name, String srvName)
		throws EDICGICliException {
	}

	/**
	 * Stores only the configuration path; init later replaces cfgTable with a new table.
	 */
	public EDICGICli(String cfgFile) {
		cfgTable = new Hashtable();
		cfgTable.put("cfgfile", cfgFile);
	}

	/**
	 * cliente, produto and tipo are joined by init into the key used to look up the Cliente.
	 */
	public EDICGICli(String cliente, String produto, String tipo,ConfiguracaoDAO xmlConfig){
		config = xmlConfig;
		clienteEmp = cliente;
		this.produto = produto;
		this.tipo = tipo;
		lgr = Logger.getLogger(EDICGICli.class.getName());
	}

	public String getLastError() {
		return cerrStr;
	}

	/**
	 * Loads the client and general settings into cfgTable, works out the OS type and builds
	 * userAgent; any configuration error is logged and rethrown as EDICGICliException.
	 */
	public void init()
		throws EDICGICliException {

		try {
			cfgTable = new Hashtable();

			// For cliente "C1", produto "P" and tipo "T" the lookup key is "C1-P-T".
			cliente = ConfiguracaoDAO.getInstance().obterCliente(clienteEmp + "-" + produto + "-" + tipo);
			cliente.getParametros();
			cfgTable.put("versao", VERSION_CLI);
			cfgTable.put("idioma", config.obterConfiguracao().getIdioma());
			cfgTable.put("uagent", config.obterConfiguracao().getUserAgent());
			cfgTable.put("cgiurl", config.obterConfiguracao().getUrl());
			cfgTable.put("cliente", cliente.getCliente());
			cfgTable.put("senha", cliente.getSenha());
			cfgTable.put("tipo", cliente.getTipo());
			cfgTable.put("dnlday", "*");
			cfgTable.put("dnlopr", cliente.getParametros().getDownload().getOperacao());
			cfgTable.put("dnlver", "*");
			cfgTable.put("dnlmod", cliente.getParametros().getDownload().getModoBinTexto());
			cfgTable.put("dnlxp", cliente.getParametros().getDownload().getTransfEspecial());
			cfgTable.put("cgiurl", config.obterConfiguracao().getUrl());
			cfgTable.put("dnldir", cliente.getParametros().getDownload().getDiretorio()); //Path para donwload dos arquivos
			
			// The access mode sent at login: "B" when the client is set to persistent mode, "A"
			// otherwise.
			if (cliente.getParametros().getGeral().getModoPersistente())
				cfgTable.put("ModoAcesso", "B");
			else
				cfgTable.put("ModoAcesso", "A");
			
		} catch (Exception e) {
			lgr.info(e.toString());
			throw new EDICGICliException(e);
		}
		String osName,osType = "";
		int validationType = 0;
		System.out.println("SO: " + System.getProperty("os.name"));
		osName = "";
		if (osName.length() != 0) {
			if ((osName.indexOf("windows") >= 0) || (osName.indexOf("nt") >= 0)) {
				osType = "0";
				validationType = 3;
			} else if ((osName.indexOf("linux") >= 0) || (osName.indexOf("unix") >= 0)) {
				osType = "1";
				validationType = 3;
			}
		}
		if (validationType == 0) {
			// The file separator decides the type: a backslash gives "0", a slash gives "1";
			// os.name is consulted only when the separator contains neither.
			String pathSlash = System.getProperties().getProperty("file.separator");
			if (pathSlash.indexOf("\\") >= 0) {
				osType = "0";
				validationType = 2;
			} else if (pathSlash.indexOf("/") >= 0) {
				osType = "1";
				validationType = 2;
			}
			if (validationType == 0) {
				osName = System.getProperty("os.name").toLowerCase();
				if ((osName.indexOf("windows") >= 0) || (osName.indexOf("nt") >= 0)) {
					osType = "0";
					validationType = 1;
				} else if (osName.length() != 0) {
					osType = "1";
					validationType = 1;
				} else {
					osType = "0";
					validationType = 0;
				}
			}
		}
		cfgTable.put("ostype", "");
		cfgTable.put("ostype", osType);
		// With uagent "Cli" and versao "3.3" the header becomes "Cli 3.3".
		userAgent = 	cfgTable.get("uagent").toString() + " " +
				cfgTable.get("versao").toString();
	}

	/**
	 * Two posts are needed: the login command returns SessaoID and Status, and the equipment
	 * command then sends disk serial and MAC address under that session. A non-Ok status in either
	 * reply returns false with the status in cerrStr; request errors throw.
	 */
	public boolean login(String produto)
		throws EDICGICliException {

		if (hasLogin) {
			cerrStr = "Ja esta logado.";
			return false;
		}
		URLEncodedString qs = new URLEncodedString("UTF-8");
		String meuIP;

		byte[] resp;
		try {
			qs.add("Versao", cfgTable.get("versao").toString());
			qs.add("Comando", CMD_LOGIN);
			qs.add("Cliente", cfgTable.get("cliente").toString());
			qs.add("Produto", produto);
			qs.add("TipoAp", cfgTable.get("tipo").toString());
			qs.add("Idioma", cfgTable.get("idioma").toString());
			qs.add("Senha", cfgTable.get("senha").toString());
			qs.add("OS_type", cfgTable.get("ostype").toString());
			qs.add("ModoAcesso", cfgTable.get("ModoAcesso").toString());
			// The address from Funcoes.getIp is sent as IpCliente in both posts.
			meuIP = Funcoes.getIp(cfgTable.get("cgiurl").toString());
			qs.add("IpCliente",meuIP);
			resp = postCommand(qs.toString().getBytes());
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		// Read before the status check; it is "" if the reply has no SessaoID.
		String sess = getRespField("SessaoID", resp);

		if (!getRespField("Status", resp).equals("Ok")) {
			cerrStr = getRespField("Status", resp);
			return false;
		}

		URLEncodedString qe = new URLEncodedString("UTF-8");
		try {
			qe.add("Versao", cfgTable.get("versao").toString());
			qe.add("Comando", CMD_EQUIPAMENTO);
			qe.add("SessaoID", sess);
			//Numero de Serie do Equipamento
			qe.add("SerialHdNumber", Funcoes.getSerialNumber());
			//Endereco fisico do Equipamento
			qe.add("MacAddress", Funcoes.getMacAddress());
			qe.add("Cliente", cfgTable.get("cliente").toString());
			qe.add("Produto", produto);
			qe.add("TipoAp", cfgTable.get("tipo").toString());
			qe.add("Idioma", cfgTable.get("idioma").toString());
			qe.add("Senha", cfgTable.get("senha").toString());
			qe.add("OS_type", cfgTable.get("ostype").toString());
			qe.add("ModoAcesso", cfgTable.get("ModoAcesso").toString());
			qe.add("IpCliente", meuIP);
			resp = postCommand(qe.toString().getBytes());
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		if (!getRespField("Status", resp).equals("Ok")) {
			cerrStr = getRespField("Status", resp);
			return false;
		}

		// Session state is stored only after both replies are Ok, so a failed equipment post
		// leaves the client logged out.
		hasLogin = true;
		cfgTable.put("sessao", sess);
		cfgTable.put("produto", produto);

		return true;
	}

	/**
	 * Clears hasLogin only when the server answers Ok; on any other status the session id stays in
	 * cfgTable and false is returned.
	 */
	public boolean logout()
		throws EDICGICliException {

		if (!hasLogin) {
			cerrStr = "Nao logado ainda";
			return false;
		}

		byte[] resp;
		try {
			URLEncodedString qs = new URLEncodedString("UTF-8");
			qs.add("Versao", cfgTable.get("versao").toString());
			qs.add("Comando", CMD_LOGOUT);
			qs.add("SessaoID", cfgTable.get("sessao").toString());
			resp = postCommand(qs.toString().getBytes());
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		String status = getRespField("Status", resp);
		if (!status.equals("Ok")) {
			cerrStr = status;
			return false;
		}

		hasLogin = false;
		return true;
	}

	public String getSID() {
		if (hasLogin)
			return cfgTable.get("sessao").toString();
		return "";
	}

	/**
	 * Normalises the filters before asking for the list: the day must be 1 to 31 or becomes "*",
	 * the operation is "T" or "N", and mode "T" is sent as "1" and anything else as "0".
	 */
	public String[] getDownloadList()
		throws EDICGICliException {

		if (!hasLogin) {
			cerrStr = "Erro: nao logado ainda";
			return new String[0];
		}

		String dnlday = cfgTable.get("dnlday").toString();
		if (dnlday == null)
			dnlday = "*";

		String dnlopr = cfgTable.get("dnlopr").toString();
		if (dnlopr == null)
			dnlopr = "N";

		String dnlver = cfgTable.get("dnlver").toString();
		if (dnlver == null)
			dnlver = "*";

		// '1' indica "Texto" e '0' indica "Binario"
		String dnlmod = cfgTable.get("dnlmod").toString();
		if (dnlmod == null)
			dnlmod = "T";
		if (dnlmod.equals("T"))
			dnlmod = "1";
		else
			dnlmod = "0";

		String dnlxp = cfgTable.get("dnlxp").toString();
		if (dnlxp == null)
			dnlxp = "0";

		try {
			int val = Integer.parseInt(dnlday);
			if ((val < 1) || (val > 31))
				dnlday = "*";
		} catch (NumberFormatException nfe) {
			dnlday = "*";
		}

		if (!dnlopr.equals("T"))
			dnlopr = "N";

		byte[] resp;
		try {
			URLEncodedString qs = new URLEncodedString("UTF-8");
			qs.add("Versao", cfgTable.get("versao").toString());
			qs.add("Comando", CMD_GETDNLLIST);
			qs.add("SessaoID", cfgTable.get("sessao").toString());
			qs.add("DiaDownload", dnlday);
			qs.add("VersaoDownload", dnlver);
			qs.add("ModoOpr", dnlopr);
			qs.add("Texto", dnlmod);
			qs.add("ArqExp", dnlxp);
			resp = postCommand(qs.toString().getBytes());
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		String status = getRespField("Status", resp);
		// Unlike login, a non-Ok status here throws instead of returning false.
		if (!status.equals("Ok"))
			throw new EDICGICliException(status);

		int i;
		for( i = 0 ; i < resp.length ; i++ )
			if(	resp[i] == 0 )
				break;

		String strResp = new String( resp , 0 , i );

		StringTokenizer tkns = new StringTokenizer( strResp , "|" );
		Vector fileVec = new Vector();
		while(tkns.hasMoreElements()){
			String tmpStr = tkns.nextToken();
			// Every token after the "Dnlist" token, except Status and Code fields, is a file
			// entry; mode and special-transfer flag are appended so that server entry "ARQ N"
			// becomes "ARQ N 1 0", the four-part form getDownloadStatus splits.
			if ( tmpStr.startsWith( "Dnlist" ) ){
				while(tkns.hasMoreElements()){
					String iTmpStr = tkns.nextToken();
					if ( iTmpStr.startsWith( "Status" ) || iTmpStr.startsWith( "Code" )  )
						continue;
					iTmpStr += " " +  dnlmod + " " + dnlxp;
					fileVec.addElement(iTmpStr);
				}
			}
		}
		Vector files = new Vector();
		for(i=0;i<fileVec.size();i++){
			tkns = new StringTokenizer( (String)fileVec.get(i) , " " );
			// Skips the file name; an entry with a single token makes the next call throw
			// NoSuchElementException.
			tkns.nextToken();
			String sModoOpr = tkns.nextToken();

			// Entries are kept when their operation equals the requested one, or when the entry is
			// "R" (any case) and "N" was requested.
			if (sModoOpr.equals(dnlopr) || (sModoOpr.toUpperCase().equals("R") && dnlopr.equals("N")) )				{
				files.addElement(fileVec.get(i));
			}
		}
		return (String[]) files.toArray(new String[0]);
	}

	/**
	 * Expects an entry from getDownloadList, "name operation texto flag", and asks the server for
	 * size, restart points, operation and destination name. It then prepares "TEMP"+name in the
	 * download directory and returns a spec with both paths and offsets for getFile.
	 */
	public EDIFileSpec getDownloadStatus(String fDesc)
		throws EDICGICliException {

		if (!hasLogin) {
			cerrStr = "Nao logado ainda";
			return null;
		}

		byte[] resp;
		try {
			String sDnlDir = cfgTable.get("dnldir").toString();
			File dnlDir = new File(sDnlDir);
			// The directory must exist before any request is sent; otherwise the thrown message is
			// wrapped again by the outer catch.
			if ((!dnlDir.isDirectory()) || (!dnlDir.exists()))
				throw new EDICGICliException("Diretorio [" + sDnlDir + "] invalido");

			dnlDir = null;
			StringTokenizer tkns = new StringTokenizer( fDesc , " " );
			String sArq = tkns.nextToken();
			String sModoOpr = tkns.nextToken();
			String sTexto = tkns.nextToken();
			String sXP = tkns.nextToken();
			try {
				URLEncodedString qs = new URLEncodedString("UTF-8");
				qs.add("Versao", cfgTable.get("versao").toString());
				qs.add("Comando", CMD_GETDNLSTATUS);
				qs.add("SessaoID", cfgTable.get("sessao").toString());
				qs.add("NomeOrigem", sArq);
				qs.add("ModoOpr", sModoOpr);
				qs.add("Texto", sTexto);
				qs.add("ArqExp", sXP);
				resp = postCommand(qs.toString().getBytes());

			} catch (Exception e) {
				throw new EDICGICliException(e);
			}

			String status = getRespField("Status", resp);
			if (!status.equals("Ok")) {
				cerrStr = status;
				return null;
			}

			String nsArq = getRespField("NomeOrigem", resp);
			if ((nsArq == null) || (nsArq.equals(""))) {
				cerrStr = "Nome do arquivo invalido";
				return null;
			}


			String fileSize = getRespField("TamanhoOrigem", resp);
			if ((fileSize == null) || (fileSize.equals(""))) {
				cerrStr = "Tamanho do arquivo invalido";
				return null;
			}

			String offCli = getRespField("RestartPtCli", resp);
			if ((offCli == null) || (offCli.equals(""))) {
				cerrStr = "Ponto de restart do Cliente invalido";
				return null;
			}

			String offSrv = getRespField("RestartPtSrv", resp);
			if ((offSrv == null) || (offSrv.equals(""))) {
				cerrStr = "Ponto de restart do Servidor invalido";
				return null;
			}

			sModoOpr = getRespField("ModoOpr", resp);
			if ((sModoOpr == null) || (sModoOpr.equals(""))) {
				cerrStr = "Modo de operacao invalido";
				return null;
			}

			String sArqDest = getRespField("NomeDestino", resp);
			// A missing or "?" destination name keeps the original name; the message goes to
			// cerrStr but the method carries on.
			if( ( ! sArqDest.equals("") ) && ( ! sArqDest.equals("?") ) )
				sArq = sArqDest;
			else{
				cerrStr = "Nao veio nome destino";
			}

			if (!sDnlDir.endsWith(File.separator))
				sDnlDir += File.separator;
			// With dnldir "/data/in" and destination "A.TXT" the final file is "/data/in/A.TXT"
			// and the temporary one "/data/in/TEMPA.TXT".
			String fileName = sDnlDir + sArq;
			File dstFile = new File(fileName);
			String tmpName = sDnlDir + "TEMP" + sArq;
			File tmpFile = new File(tmpName);
			File baseDir = new File(sDnlDir);
			// A name such as "../x" resolves outside the download directory and is refused before
			// any file is touched.
			if (!dentroDoDiretorio(baseDir, dstFile) || !dentroDoDiretorio(baseDir, tmpFile)) {
				cerrStr = "Nome destino invalido";
				return null;
			}
			// With operation "T" an existing destination file becomes the temporary file, keeping
			// its bytes; for any other operation it is deleted.
			if(sModoOpr.equals("T")){ //Translacao
				dstFile.renameTo( tmpFile );
			}else{ //Restart
				dstFile.delete();
			}

			dstFile = null;

			// Opening with "rw" creates the temporary file if it does not exist yet.
			RandomAccessFile raf = new RandomAccessFile(tmpFile,"rw");
			raf.seek(Long.parseLong(offCli));
			raf.close();

			raf = null;

			return new EDIFileSpec(	fileName,
						tmpName,
						nsArq,
						null,null,
						sTexto,
						sModoOpr,
						sXP,
						Integer.parseInt(fileSize),
						Long.parseLong(offCli),
						Long.parseLong(offSrv),
						0);
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}
	}

	/**
	 * Compares canonical paths with a trailing separator added to the base, so "/data/in2/x" is
	 * not taken as inside "/data/in".
	 */
	private static boolean dentroDoDiretorio(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Requests blocks until the reply carries Fim=S, appending each inflated block to the
	 * temporary file at the client offset, then runs verifyDownload and trailerDownload, renames
	 * the file to its final name and sends the finish command with DownOK=1. Returns false without
	 * setting cerrStr when not logged in.
	 */
	public boolean getFile(EDIFileSpec file)
		throws EDICGICliException {

		boolean rc = true;

		if (!hasLogin) {
			return false;
		}
		try {
			boolean inXFER = true;

			String fileName = file.getName();
			String fullFileName = fileName;
			File f = new File(fileName);
			fileName = f.getName();

			long offCli = file.getCliOffset() ;
			long offSrv = file.getSrvOffset() ;
			File rFile = new File(file.getTmpname());
			RandomAccessFile raf = new RandomAccessFile(rFile,"rw");
			raf.seek( offCli );

			while(inXFER){

				byte[] resp;
				try{
					URLEncodedString qs = new URLEncodedString("UTF-8");
					qs.add("Versao", cfgTable.get("versao").toString());
					qs.add("Comando", CMD_RCVBLOCO);
					qs.add("SessaoID", cfgTable.get("sessao").toString());
					qs.add("ModoOpr", file.getOpr());
					qs.add("Texto", file.getMode());
					qs.add("ArqExp", file.getXFlag());
					// Both offsets advance each round: the client one by the bytes written, the
					// server one from RestartPtSrv in the last reply.
					qs.add("RestartPtCli",Long.toString(offCli));
					qs.add("RestartPtSrv",Long.toString(offSrv));
					qs.add("NomeOrigem",file.getNewname() );
					qs.add("NomeDestino", fullFileName);
					resp = postCommand(qs.toString().getBytes());

					System.out.println("getFile: 0");

				}catch(Exception e){
					throw new EDICGICliException(e);
				}
				System.out.println("getFile: 1");

				String status = getRespField("Status", resp);
				if(!status.equals("Ok")){
					cerrStr = status;
					raf.close();
					return false;
				}

				String sOffSrv = getRespField("RestartPtSrv", resp);
				if ((sOffSrv == null) || (sOffSrv.equals(""))) {
					cerrStr = "Ponto de restart do servidor invalido";
					raf.close();
					return false;
				}

				offSrv = Long.parseLong(sOffSrv);

				int pos;
				// Leaves pos one past the first zero byte, where the first record's length digits
				// begin; for the header "Status=Ok|Fim=N" the zero is at index 15 and pos becomes
				// 16.
				for( pos = 1 ; resp[pos-1] != 0 ; pos++ );

				// Fim=S is read before inflating, so the block in the final reply is still written
				// before the loop ends.
				if(getRespField("Fim", resp).equals("S")){
					inXFER = false;
				}

				byte[] inflChunk = inflateBlock( resp , pos );
				raf.write( inflChunk );
				// The file is reopened and placed at the new end; a block inflating to 40,000
				// bytes from offset 0 makes the next request send RestartPtCli=40000.
				raf.close();
				raf = new RandomAccessFile(new File(file.getTmpname()),"rw");
				offCli += inflChunk.length;
				raf.seek( offCli );
			}

			verifyDownload(raf, file.getTmpname(), file.getNewname()) ;

			raf.close();
			raf = null;

			byte[] resp;
			File fFile = new File(file.getTmpname());
			try{
				trailerDownload(file.getTmpname());

				fFile.renameTo(new File(fullFileName));

				URLEncodedString qs = new URLEncodedString("UTF-8");
				qs.add("Versao", cfgTable.get("versao").toString());
				qs.add("Comando", CMD_TERMINA_DOWNLOAD);
				qs.add("SessaoID", cfgTable.get("sessao").toString());
				qs.add("NomeOrigem", file.getNewname());
				qs.add("ArqExp", file.getXFlag());
				qs.add("DownOK", "1");
				resp = postCommand(qs.toString().getBytes());
			}catch(Exception e){
				// Any failure in the trailer, rename or finish post deletes the temporary file and
				// tells the server to cancel; the cancel reply is not checked.
				if(fFile.exists()) fFile.delete();
				fFile = null;

				URLEncodedString qs = new URLEncodedString("UTF-8");
				qs.add("Versao", cfgTable.get("versao").toString());
				qs.add("Comando", CMD_CANCELA_DOWNLOAD);
				qs.add("SessaoID", cfgTable.get("sessao").toString());
				resp = postCommand(qs.toString().getBytes());
				cerrStr = "Erro em trailerDownload()";
				return false;
			}

			String status = getRespField("Status", resp);
			if(!status.equals("Ok")){
				cerrStr = status;
				rc = false;
			}
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		return rc;
	}

	/**
	 * Turns the configured upload entries into specs, taking flag, mode and operation from the
	 * download parameters; mode follows that setting only when the flag is "1" and is "T"
	 * otherwise. Returns null when not logged in and an empty array when nothing is configured.
	 */
	public EDIFileSpec[] getUploadList()
		throws EDICGICliException {

		if (!hasLogin) {
			cerrStr = "Nao logado ainda";
			return null;
		}
		List<ObjetoUpload> listObj = cliente.getParametros().getListUpload().getListUpload();

		if(listObj.isEmpty()){
			return new EDIFileSpec[0];
		}

		Vector vec = new Vector();

		int numArq = 1;
		for (int i = 0; i < listObj.size(); i++) {
			String NameArq = listObj.get(i).getArquivo();
			if (NameArq.contains("*") || NameArq.contains("?") || NameArq.contains("[")) {
				lgr.info("Procurando arquivos em: " +NameArq);
				String sPathPattern = listObj.get(i).getArquivo();
				String sPattern = sPathPattern.substring(sPathPattern.lastIndexOf(File.separator)+1);
				// Without a separator, lastIndexOf returns -1, so the directory is the empty path
				// made absolute, the working directory, and the pattern is the whole name.
				String sDir = new File(sPathPattern.substring(0, sPathPattern.lastIndexOf(File.separator)+1)).getAbsolutePath();
				File fDir = new File( sDir );

				File[] listaArquivos = fDir.listFiles( new DirFilter( sPattern ) );
				// listFiles returns null when the directory cannot be listed; subdirectories that
				// match are skipped.
				if (listaArquivos != null) {
					for (File fArquivo : listaArquivos) {
						if (fArquivo.isFile()) {
							EDIFileSpec tmp = new EDIFileSpec();
							tmp.setName(fArquivo.getAbsolutePath());
							tmp.setXFlag(cliente.getParametros().getDownload().getTransfEspecial());
							if (cliente.getParametros().getDownload().getTransfEspecial().equals("1")) {
								tmp.setMode(cliente.getParametros().getDownload().getModoBinTexto());
							} else {
								tmp.setMode("T");
							}
							tmp.setOpr(cliente.getParametros().getDownload().getOperacao());
							lgr.info("Arquivo encontrado: "+tmp.getName() +". Adicionando a lista: ");
							vec.add(new EDIFileSpec(tmp));
							numArq++;
						}
					}
				} else {
					lgr.warning("Erro no acesso ao diretorio.");
				}
			} else {
				EDIFileSpec tmp = new EDIFileSpec();
				tmp.setName(listObj.get(i).getArquivo());
				tmp.setXFlag(cliente.getParametros().getDownload().getTransfEspecial());
				if (cliente.getParametros().getDownload().getTransfEspecial().equals("1")) {
					tmp.setMode(cliente.getParametros().getDownload().getModoBinTexto());
				} else {
					tmp.setMode("T");
				}
				tmp.setOpr(cliente.getParametros().getDownload().getOperacao());
				vec.add(new EDIFileSpec(tmp));
				numArq++;
			}
		}
		EDIFileSpec[] rc = new EDIFileSpec[vec.size()];
		for (int i=0; i<vec.size(); i++ ) {
			rc[i] = (EDIFileSpec) vec.get(i);
		}
		return rc;
	}

	/**
	 * Reports the local file's size and modification time and its transfer options, and gets back
	 * header size, restart points, destination name and operation; the returned spec is what
	 * putFile needs. Returns null with cerrStr set on a missing file or on any missing reply
	 * field.
	 */
	public EDIFileSpec getUploadStatus(EDIFileSpec file)
		throws EDICGICliException {

		if (!hasLogin){
			cerrStr = "Nao logado ainda";
			return null;
		}
		File upFile = new File(file.getName());
		if (!upFile.exists()){
			cerrStr = "Arquivo nao encontrado";
			return null;
		}

		long fileSize = upFile.length();
		// Seconds rather than milliseconds: 5,123 ms becomes 5.
		Long fileDate = upFile.lastModified()/1000;

		byte[] resp;

		try {
			URLEncodedString qs = new URLEncodedString("UTF-8");
			qs.add("Versao", cfgTable.get("versao").toString());
			qs.add("Comando", CMD_GETUPLSTATUS);
			qs.add("SessaoID",cfgTable.get("sessao").toString());
			System.out.println("filename: "+file.getName());

			String name;
			name = file.getName();

			qs.add("NomeOrigem",name );

			// Mode "B" is sent as Texto=0 and every other mode as 1, the same mapping putFile
			// uses.
			if (file.getMode().equals("B"))
				qs.add("Texto", "0");
			else
				qs.add("Texto", "1");
			qs.add("ModoOpr", file.getOpr());
			qs.add("ArqExp", file.getXFlag());

			if (file.getDstdir() != null)
				qs.add("Destino", file.getDstdir());

			if (file.getNewname() != null)
				qs.add("Rename", file.getNewname());

			qs.add("DataHoraOrigem", fileDate.toString());
			qs.add("TamanhoOrigem", Long.toString(fileSize));
			qs.add("Fim", "N");

			lgr.info(qs.toString());
			resp = postCommand(qs.toString().getBytes());

		} catch (Exception e) {
			lgr.info(modo);
			throw new EDICGICliException(e);
		}

		String status = getRespField("Status", resp);
		if (!status.equals("Ok")) {
			cerrStr = status;
			return null;
		}

		String hdrSize = getRespField("Header", resp);
		if ((hdrSize == null) || (hdrSize.equals(""))) {
			cerrStr = "Tamanho do Header invalido";
			return null;
		}

		String cliOffset = getRespField("RestartPtCli", resp);
		if ((cliOffset == null) || (cliOffset.equals(""))) {
			cerrStr = "Ponto de restart do Cliente invalido";
			return null;
		}

		String srvOffset = getRespField("RestartPtSrv", resp);
		if ((srvOffset == null) || (srvOffset.equals(""))) {
			cerrStr = "Ponto de restart do Servidor invalido" ;
			return null;
		}

		String nomeDest = getRespField("NomeDestino", resp);
		if ((nomeDest == null) || (nomeDest.equals(""))) {
			cerrStr = "Nome destino invalido";
			return null;
		}

		String sModoOpr = getRespField("ModoOpr", resp);
		if ((sModoOpr == null) || (sModoOpr.equals(""))) {
			cerrStr = "Modo de operacao invalido";
			return null;
		}

		try {
			RandomAccessFile raf = new RandomAccessFile(upFile,"r");
			raf.seek(Long.parseLong(cliOffset));
			raf.close();
			raf = null;
			//arquivos vazios sao enviados com tamanho 1
			if(fileSize==0) fileSize=1;
		} catch (Exception e) {
			throw new EDICGICliException(e);
		}

		return new EDIFileSpec(	file.getName(),
					null,null,
					nomeDest,
					null,
					file.getMode(),
					sModoOpr,
					file.getXFlag(),
					fileSize,
					Long.parseLong(cliOffset),
					Long.parseLong(srvOffset),
					Integer.parseInt(hdrSize));
	}

	/**
	 * Each round of the outer loop is one HTTP request: the query string, a zero byte, then
	 * records of six length digits plus deflate data totalling up to BLK_SND_MAX compressed bytes.
	 * At end of file it writes 'F' when there is no trailer, or 'S' before the trailer record. The
	 * reply's restart points drive the next round, and a non-Ok status ends with false.
	 */
	public boolean putFile(EDIFileSpec file)
		throws EDICGICliException {

		boolean rc = true;

		if (!hasLogin) {
			cerrStr = "Nao logado ainda";
			return false;
		}

		boolean inXFER = true;
		String	fileName = file.getName(),
			fileMode = file.getMode(),
			fileDst = file.getDstname() ;
		System.out.println(fileDst);
		File rFile = new File(fileName);
		long cliOffset = file.getCliOffset();
		long srvOffset = file.getSrvOffset();

		long fSize = file.getSize();

		try{
			boolean sndTrl = false;
			byte[] blkTrl = trailerUpload(fileName, fileMode, fSize, file.getHdrSize());
			int iTrl;
			if(blkTrl != null) iTrl = blkTrl.length; else iTrl = 0;
			RandomAccessFile raf = new RandomAccessFile(rFile,"r");
			while(inXFER){
				int bLidos = 0;
				int bEnviados = 0;
				int bComp = 0;
				int conLen = 0;
				int rTotal = 0;

				byte[] orgBlk = new byte[BLK_SND_MAX];
				byte[] zipBlk = new byte[BLK_SND_MAX * 2];

				// Every round rereads from the offset the server last acknowledged; rTotal starts
				// there so the remaining-size arithmetic below is relative to the whole file.
				if(!sndTrl){
					raf.seek(cliOffset);
					rTotal += cliOffset;
				}

				URLEncodedString qs = new URLEncodedString("UTF-8");
				qs.add("Versao", cfgTable.get("versao").toString());
				qs.add("Comando", CMD_SNDBLOCO);
				qs.add("SessaoID", cfgTable.get("sessao").toString());
				qs.add("NomeOrigem", fileName);
				qs.add("NomeDestino", fileDst);
				qs.add("ModoOpr", file.getOpr());
				if (fileMode.equals("B"))
					qs.add("Texto", "0");
				else
					qs.add("Texto", "1");
				qs.add("ArqExp", file.getXFlag());
				qs.add("RestartPtCli",Long.toString(cliOffset));
				qs.add("RestartPtSrv",Long.toString(srvOffset));
				qs.add("TamanhoOrigem", Long.toString(fSize));

				URLConnection cgi = connect();

				BufferedOutputStream bos =
					new BufferedOutputStream( cgi.getOutputStream() );

				System.out.println(qs.toString());

				bos.write(qs.toString().getBytes());

				bos.write(0);
				bos.flush();
				qs = null;

				// Each pass reads up to BLK_SND_MAX raw bytes and compresses them into one record,
				// so a 250,000-byte file from offset 0 is read as 100,000, 100,000 and 50,000
				// bytes as long as the compressed records fit.
				while(bEnviados < BLK_SND_MAX){
					// Reaching the file size either ends the transfer after this request or, when
					// a trailer exists, switches the next record to the trailer bytes.
					if(cliOffset == fSize){
						if(iTrl==0){
							bos.write('F');
							bos.flush();
							inXFER = false;
							break;
						}else{
							sndTrl = true;
						}
					}

					if(!sndTrl){
						// The first two branches read a full buffer; the last reads the remainder,
						// 50,000 bytes when fSize is 250,000 and rTotal 200,000.
						if( fSize - rTotal > BLK_SND_MAX ){
							raf.readFully(orgBlk);
							bLidos = BLK_SND_MAX;
							rTotal += BLK_SND_MAX;
						}else if (fSize - rTotal == BLK_SND_MAX ){
							raf.readFully(orgBlk);
							bLidos = BLK_SND_MAX;
							rTotal += BLK_SND_MAX;
						}else{
							raf.readFully(orgBlk,0,(int) (fSize - rTotal) );
							bLidos = (int) ( fSize - rTotal);
							rTotal += bLidos;
						}
						cliOffset += bLidos;
					}

					Deflater zipDeflater = new Deflater();
					if(!sndTrl){
						zipDeflater.setInput(orgBlk,0,bLidos);
					}else{
						zipDeflater.setInput(blkTrl , 0 , iTrl );
					}
					zipDeflater.finish();

					// finish() is called before the single deflate call, and zipBlk is twice
					// BLK_SND_MAX, so a whole record must come out in one call; otherwise the
					// request is aborted.
					if(!zipDeflater.finished()){
						bComp = zipDeflater.deflate(zipBlk,0,zipBlk.length);
					}else{
						bos.close();
						raf.close();
						throw new EDICGICliException("Falha na compressao 1");
					}
					if(zipDeflater.finished()){
						// A record is written if it fits the budget, or if it is the first of the
						// request so one oversized record still goes out alone; otherwise the
						// budget is marked full and the record is dropped, and those bytes are
						// read again from the RestartPtCli of the reply.
						if(((bEnviados + bComp) <= BLK_SND_MAX) || (bEnviados == 0)){
							bEnviados += bComp;
							String blkLen = Integer.toString(bComp);
							// Pads to six digits: a 30,000-byte record is prefixed "030000".
							for(int i = blkLen.length() ; i < 6 ; i++ )
								blkLen = "0"+blkLen;
							if(sndTrl){
								// Zeroing iTrl makes the next pass at end of file write 'F' and
								// stop.
								iTrl = 0 ;
								bos.write('S');
								bos.flush();
							}
							bos.write(blkLen.getBytes() , 0 , 6 );
							bos.write( zipBlk , 0 , bComp );
						}else{
							bEnviados = BLK_SND_MAX;
						}
					}else{
						bos.close();
						raf.close();
						throw new EDICGICliException("Falha na compressao 2");
					}
					zipDeflater.end();
				}

				bos.close();

				// The reply is read like in postCommand, but directly from this connection because
				// the body was streamed in place.
				conLen = cgi.getContentLength();
				byte[] resp = new byte[ conLen ];
				System.out.print(cgi.getInputStream().toString());

				BufferedInputStream bis =
					new BufferedInputStream( cgi.getInputStream() );

				new DataInputStream( bis ).readFully( resp );

				bis.close();

				String status = getRespField("Status", resp);
				if (!status.equals("Ok")) {
					cerrStr = status;
					rc = false;
					break;
				}

				String sCliOffset = getRespField("RestartPtCli", resp);
				if ((sCliOffset == null) || (sCliOffset.equals(""))) {
					raf.close();
					throw new EDICGICliException("Ponto de restart do Cliente invalido");
				}
				// Server offsets replace the local ones, so the next round seeks to whatever the
				// server confirmed.
				cliOffset = Long.parseLong(sCliOffset);

				String sSrvOffset = getRespField("RestartPtSrv", resp);
				if ((sSrvOffset == null) || (sSrvOffset.equals(""))) {
					raf.close();
					throw new EDICGICliException("Ponto de restart do Servidor invalido");
				}
				srvOffset = Long.parseLong(sSrvOffset);
			}

			raf.close();
			raf = null;

		}catch(Exception e){
			throw new EDICGICliException(e);
		}
		return rc;
	}

	/**
	 * Shows the required call order: init, login, each download via getDownloadStatus and getFile,
	 * each upload via getUploadStatus and putFile, then logout after Enter.
	 */
	private static void main(String args[]){
		if (args.length != 2) {
			System.err.println("usage: java br.com.solnotix.edi.EDICGICli <cfgfile> <produto>");
			return;
		}

		try {
			EDICGICli ema = new EDICGICli(	args[0]);

			ema.init();
			System.out.println("init() ok");

			ema.login(args[1]);
			System.out.println("login() ok[" + ema.getSID() + "]");

			String[] downloadList = ema.getDownloadList();
			System.out.println("getDownloadList() ok: " + downloadList.length + " items");

			/* downloading... */
			for (int i = 0; i < downloadList.length; i++) {
				EDIFileSpec fAttr = ema.getDownloadStatus(downloadList[i]);
				System.out.println("getDownloadStatus() ok: " + downloadList[i]);

				if (ema.getFile(fAttr))
					System.out.println("File: " + downloadList[i] + " OK");
				else
					System.out.println("File: " + downloadList[i] + " NG");
			}

			/* uploading... */
			EDIFileSpec[] uploadList = ema.getUploadList();
			System.out.println("getUploadList() ok:");
			// Counts from 1 and indexes with i-1, so every upload entry is visited once.
			for(int i = 1; i <= uploadList.length; i++){
				EDIFileSpec fAttr = ema.getUploadStatus(uploadList[i-1]);

				if (ema.putFile(fAttr))
					System.out.println(
						"File: " + uploadList[i-1].getName() + " OK");
				else
					System.out.println(
						"File: " + uploadList[i-1].getName() + " NG. " +
						ema.getLastError());
			}

			System.out.print("Press <ENTER> to logout");
			System.out.flush();
			BufferedReader br =
				new BufferedReader(new InputStreamReader(System.in));
			br.readLine();

			ema.logout();
			System.out.println("logout() ok");

		}catch(Exception e){
			System.err.println("Exception: " + e.toString() );
			System.err.println("***** Stack Trace start *****");
			e.printStackTrace();
			System.err.println("****** Stack Trace end ******");
		}
	}
}
