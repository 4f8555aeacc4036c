/*
 * Generates a 2048-bit RSA key in a temporary JKS keystore with the running JRE's keytool, then
 * signs a short message with SHA1. It checks that verifyFile writes back exactly the signed
 * message. After one byte of the message is changed and the old signature is kept, verifyFile must
 * throw EDISignerException and create no output file.
 */
package eldano.Edi7WebCli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EDISignerTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void assinaturaJksConfereEMensagemAlteradaERecusada() throws Exception {
        File ks = new File(pasta.getRoot(), "teste.jks");
        // keytool is taken from java.home, so the test uses the JRE that is running it. The key is
        // valid for 2 days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "edi", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Teste", "-validity", "2",
                "-storetype", "JKS", "-keystore", ks.getPath(), "-storepass", "senha123", "-keypass", "senha123")
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            fail("keytool falhou");
        }
        EDIJKSSigner signer = new EDIJKSSigner();
        signer.init();
        // The parameter order is keystore path, store password, alias and key password, matching
        // the keytool arguments above.
        signer.setKeyStoreParameters(new Object[] { ks.getPath(), "senha123", "edi", "senha123" });
        signer.loadKeyStore();
        byte[] mensagem = "UNB+UNOC:3+REMETENTE+DESTINO'".getBytes("US-ASCII");
        byte[] assinatura = signer.signChunk(mensagem, "SHA1");

        File assinado = arquivoAssinado(mensagem, assinatura);
        File saida = new File(pasta.getRoot(), "saida.txt");
        signer.verifyFile(assinado.getPath(), saida.getPath());
        assertArrayEquals(mensagem, Files.readAllBytes(saida.toPath()));

        // Only the message changes and the signature stays the same, so verification must fail.
        mensagem[0] = 'X';
        File alterado = arquivoAssinado(mensagem, assinatura);
        File saidaAlterada = new File(pasta.getRoot(), "alterado.txt");
        try {
            signer.verifyFile(alterado.getPath(), saidaAlterada.getPath());
            fail("mensagem alterada foi aceita");
        } catch (EDISignerException ex) {
            // A rejected file must leave no output behind.
            assertFalse(saidaAlterada.exists());
        }
    }

    // cabecalho, mensagem, assinatura, " hdr msg sign" e o marcador " 1 7COMm"
    private File arquivoAssinado(byte[] mensagem, byte[] assinatura) throws Exception {
        // The trailer lists the section lengths in file order, for example 9 for this header. With
        // a 2048-bit RSA key, the signature is 256 bytes.
        byte[] cabecalho = "CABECALHO".getBytes("US-ASCII");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(cabecalho);
        bos.write(mensagem);
        bos.write(assinatura);
        bos.write((" " + cabecalho.length + " " + mensagem.length + " " + assinatura.length + " 1 7COMm").getBytes("US-ASCII"));
        File arquivo = pasta.newFile();
        FileOutputStream fos = new FileOutputStream(arquivo);
        fos.write(bos.toByteArray());
        fos.close();
        return arquivo;
    }
}
