/*
 * Writes a one-line launcher script into the PathManager bin directory, named after the
 * cliente-produto-tipo key, which runs Main with the -c, -p and -t arguments. On Windows it writes
 * a .bat file with double-quoted arguments, and elsewhere a .sh file with single-quoted arguments.
 * The target path is resolved canonically and written only if its parent is the bin directory.
 * Every failure is logged at SEVERE and the method returns without throwing.
 */
package br.com.solnotix.eldano;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import eldano.configuracao.Cliente;
import eldano.configuracao.PathManager;

public class CriadorArquivo implements Criador{


    /**
     * atribui nome arquivo e conteudo do arquivo de acordo com o sistema operacional
     * 
     * @param cliente
     * Classe que representa o cliente, com seus dados, que está sendo cadastrado.
     */
    @Override
    public void criar(Cliente cliente) {

        String conteudoArquivo = "";
        String nomeArquivo = "";
        String modoPers = (cliente.getParametros().getGeral().getModoPersistente()?"S":"N");

        // Also serves as the file name, so for example "ABC1234-XYZ-E" becomes "ABC1234-XYZ-E.bat"
        // or ".sh".
        String clientId = cliente.getCliente() + "-" + cliente.getProduto() + "-" + cliente.getTipo();

        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            // A double quote, CR or LF cannot stay inside a double-quoted batch argument, so such
            // data writes no file at all.
            if (!argumentoBatchValido(cliente.getCliente())
                    || !argumentoBatchValido(cliente.getProduto())
                    || !argumentoBatchValido(cliente.getTipo())) {
                Logger.getLogger(Configurador.class.getName()).log(Level.SEVERE,
                        "Dados do cliente " + clientId + " contêm caracteres não suportados no arquivo de execução.");
                return;
            }
            conteudoArquivo = "java -cp \"Edi7WebCli.jar\" eldano.Edi7WebCli.Main -c" + argumentoBatch(cliente.getCliente())
                    + " -p" + argumentoBatch(cliente.getProduto())
                    + " -t" + argumentoBatch(cliente.getTipo());
            
            nomeArquivo = PathManager.getInstance().getBinPath() + File.separator + clientId + ".bat";
        } else {
            // A shebang line followed by the command, with no trailing newline.
            conteudoArquivo = "#!/bin/sh\njava -cp \"Edi7WebCli.jar\" eldano.Edi7WebCli.Main -c" + argumentoShell(cliente.getCliente())
                    + " -p" + argumentoShell(cliente.getProduto())
                    + " -t" + argumentoShell(cliente.getTipo());
                   
            nomeArquivo = PathManager.getInstance().getBinPath() + File.separator + clientId + ".sh";
        }
        
        try {
            // Canonical forms resolve ".." and symbolic links, so a key containing "../" resolves
            // to a parent other than bin and is skipped at the check below.
            File diretorioBin = new File(PathManager.getInstance().getBinPath() + File.separator).getCanonicalFile();
            File arquivoDestino = new File(nomeArquivo).getCanonicalFile();
            if (!diretorioBin.equals(arquivoDestino.getParentFile())) {
                Logger.getLogger(Configurador.class.getName()).log(Level.SEVERE,
                        "Arquivo " + nomeArquivo + " fora do diretório " + diretorioBin.getPath());
                return;
            }
            // An existing script with the same name is overwritten.
            FileWriter arquivo = new FileWriter(arquivoDestino);
            try {
                arquivo.write(conteudoArquivo);
            } finally {
                // Runs even when write throws; an IOException from either write or close reaches
                // the catch below.
                arquivo.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(Configurador.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each embedded ' becomes '\'' (close the quote, add an escaped quote, reopen it), so O'X
     * gives 'O'\''X'. A null value becomes the text null.
     */
    private static String argumentoShell(String valor) {
        return "'" + String.valueOf(valor).replace("'", "'\\''") + "'";
    }

    /**
     * A null value is checked as the text "null" and passes.
     */
    private static boolean argumentoBatchValido(String valor) {
        String texto = String.valueOf(valor);
        return !texto.contains("\"") && !texto.contains("\r") && !texto.contains("\n");
    }

    private static String argumentoBatch(String valor) {
        // Doubling % stops batch variable expansion. Doubling a trailing run of backslashes keeps
        // the last one from escaping the closing quote, so dir\ gives "dir\\".
        return "\"" + String.valueOf(valor).replace("%", "%%").replaceAll("(\\\\+)$", "$1$1") + "\"";
    }
}
