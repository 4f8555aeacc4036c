/*
 * Runs one EDI session for a client-product-type key on a background thread. The constructor reads
 * the working mode from ConfiguracaoDAO. run() creates an EDICGICli and calls init and login,
 * sends pending files unless the mode is "R", receives files unless the mode is "T", and then logs
 * out. Errors inside run() are logged, not thrown, so callers watch progress only through
 * getHasLogin() and the log.
 */
package eldano.Edi7WebCli;

import java.io.File;

import eldano.configuracao.ConfiguracaoDAO;
import eldano.exception.ClienteInvalidoException;

public class EDI7WebCli implements Runnable {

	private String usage = "";
	private EDICGICli cli = null;
	private String logProp = "";
	private String cfgFile = "";
	private String produto = "";
	private String cliente = "";
	private String tipo = "";
	private String clientId = "";
	private String ModoTrabalho = "";
	private String hasConectionPer = null;
	private ConfiguracaoDAO configuracaoDAO = null;
	private Log lgr = null;
	/**
	 * Written by the worker thread and read by other threads through getHasLogin(), so it is
	 * volatile to make the update visible across threads.
	 */
	private volatile boolean hasLogin = false;
	private boolean hasSec = false;

	public EDI7WebCli(String cliente, String produto, String tipo,
			ConfiguracaoDAO config) {
		this.cliente = cliente;
		this.produto = produto;
		this.tipo = tipo;
		this.configuracaoDAO = config;

		// For example, cliente "c1", produto "p1" and tipo "t1" give "c1-p1-t1". This key selects
		// both the logger and the configuration entry.
		clientId = cliente + "-" + produto + "-" + tipo;
		lgr = Log.getInstance(clientId);

		try {
			// Any failure in this lookup chain, such as an unknown client or a missing section,
			// becomes a ClienteInvalidoException without the original cause attached.
			this.ModoTrabalho = configuracaoDAO.obterCliente(clientId)
					.getParametros().getGeral().getModoTrabalho();
		} catch (Exception e) {
			throw new ClienteInvalidoException("Cliente [" + clientId
					+ "] nao cadastrado. Verifique o arquivo de configuracao.");
		}
	}

	/**
	 * Returns at once. The session runs on the new thread, and success can only be seen later
	 * through getHasLogin().
	 */
	public void iniciar() {
		Thread inicia = new Thread(this);
		inicia.start();

	}

	public boolean getHasLogin() {
		return this.hasLogin;
	}

	public void run() {
		int i = 0;

		lgr.info("EDI7WebCli: INICIO.");
		try {
			this.cli = new EDICGICli(this.cliente, this.produto, this.tipo,
					this.configuracaoDAO);

			lgr.info("== Iniciando...");
			cli.init();
			lgr.info("init() ok");

			// A failed login returns without calling logout(), and hasLogin stays false.
			if (!cli.login(produto)) {
				lgr.info("Erro no login [" + cli.getLastError() + "].");
				return;
			}
			this.hasLogin = true;

			lgr.info("login() ok[" + cli.getSID() + "].");
			lgr.info("Login OK.");
			// "R" skips sending and "T" skips receiving. Any other mode does both, with the upload
			// always running before the download.
			if (ModoTrabalho.equals("R")) {
				lgr.info("Sem permissao para transmitir arquivos.");
			} else if (hasConectionPer == null) {
				lgr.info("== Iniciando a transmissao...");

				EDIFileSpec[] uploadList = cli.getUploadList();

				lgr.info("Retorno de getUploadList: " + uploadList.length);
				if (uploadList.length > 0) {
					if (uploadList.length == 1) {
						lgr.info("Existe um arquivo a transmitir.");
					} else {
						lgr.info("Existem " + uploadList.length
								+ " arquivos a transmitir.");
					}
					for (i = 0; i < uploadList.length; i++) {
						lgr.info(i + " - transmitindo "
								+ uploadList[i].getName());

						// When no status comes back for a file, only that file is skipped and the
						// loop goes on with the next one.
						EDIFileSpec fSpec = cli.getUploadStatus(uploadList[i]);

						if (fSpec == null) {
							lgr.info("Arquivo: " + uploadList[i].getName()
									+ ". Erro ao obter status: ["
									+ cli.getLastError() + "].");
							continue;
						}

						lgr.info("Vai mandar arquivo.");
						// Unlike a failed download, a failed upload throws. That stops the
						// remaining uploads and all downloads, and the catch below handles the
						// logout.
						if (!cli.putFile(fSpec)) {
							lgr.error("Arquivo: " + fSpec.getName()
									+ ". Erro na transmissao: ["
									+ cli.getLastError() + "].");
							throw new EDICGICliException(
									"Erro na transmiss?");
						} else {
							lgr.info("Arquivo: " + fSpec.getName()
									+ ". Transmitido OK.");
							// The sent-files directory is read from configuration again for each
							// file sent.
							fSpec.setDstdir(configuracaoDAO
									.obterCliente(clientId).getParametros()
									.getUpload().getDiretorioEnviados());

							File fDirEnviados = new File(fSpec.getDstdir());

							// If the configured path is not an existing directory, the sent file
							// stays where it is and no error is logged.
							if (fDirEnviados.isDirectory()) {
								// Move the sent file into the sent-files directory
								File fAux = new File(fSpec.getName());
								File sNewFileName = new File(
										fDirEnviados.getAbsolutePath()
												+ File.separator
												+ fAux.getName());

								// renameTo() returns false instead of throwing, so a failed move
								// is only logged and the run goes on.
								if (fAux.renameTo(sNewFileName)) {
									lgr.info(fDirEnviados.getAbsolutePath()
											+ File.separator + fAux.getName()
											+ " *** OK ***");
								} else {
									lgr.error("Erro ao renomear arquivo: "
											+ sNewFileName);
								}
							}
						}
					}
				}

			}
			if (ModoTrabalho.equals("T")) {
				lgr.info("Sem permissao para receber arquivos.");
			} else {

				lgr.info("== Iniciando a recepcao...");
				String[] downloadList = cli.getDownloadList();

				lgr.info("Retorno de getDownloadList: " + downloadList.length);
				if (downloadList.length > 0) {
					if (downloadList.length == 1) {
						lgr.info("Existe um arquivo a receber.");
					} else {
						lgr.info("Existem " + downloadList.length
								+ " arquivos a receber.");
					}
					for (i = 0; i < downloadList.length; i++) {
						lgr.info(i + " - recebendo " + downloadList[i]);

						EDIFileSpec fSpec = cli
								.getDownloadStatus(downloadList[i]);

						if (fSpec == null) {
							lgr.info("Arquivo: " + downloadList[i]
									+ ". Erro ao obter status: ["
									+ cli.getLastError() + "].");
							continue;
						}

						lgr.info("Vai pegar o arquivo.");
						// A failed download is logged and the loop continues, so one bad file does
						// not stop the others.
						if (cli.getFile(fSpec)) {
							lgr.info("Arquivo: " + downloadList[i]
									+ ". Recebido OK.");

						} else {
							lgr.info("Arquivo: " + downloadList[i]
									+ ". Erro ao receber: ["
									+ cli.getLastError() + "].");

						}

					}
				} else {
					lgr.info("Nao existem arquivos a receber.");
				}
			}

			lgr.info("Vai para logoff...");
			cli.logout();
			lgr.info("logout() ok.");

		} catch (Exception e) {
			// Logs out only if login succeeded. An error during that logout is swallowed so the
			// original exception can still be logged, and hasLogin ends up false on both paths.
			try {
				if (cli != null) {
					if (hasLogin) {
						cli.logout();
					}
				}
				hasLogin = false;
			} catch (Exception ie) {
				hasLogin = false;
			}
			lgr.info("============================================");
			lgr.info(e.toString());
			lgr.info("*************** Stack Trace start **********");
			StackTraceElement[] st = e.getStackTrace();
			for (i = 0; i < st.length; i++) {
				lgr.info(st[i].toString());
			}
			lgr.info("**************** Stack Trace end ***********");
			lgr.info("============================================");
			lgr.info("EDI7WebCli: ERRO FATAL");
			return;
		}
	}

}
