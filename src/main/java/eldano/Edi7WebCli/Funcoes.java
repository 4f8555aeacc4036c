package eldano.Edi7WebCli;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;

/**
 * Dados do equipamento enviados ao servidor no login. Cada funcao devolve "" quando nao consegue
 * obter o valor.
 */
public class Funcoes {

    /**
     * Endereco local usado no ultimo getIp; getMacAddress usa a interface dele.
     */
    private static InetAddress enderecoLocal = null;

    /**
     * Endereco desta maquina no caminho ate o host da URL. O socket UDP so escolhe a rota, nada e
     * enviado.
     */
    public static String getIp(String cgiUrl) {
        try {
            URL url = new URL(cgiUrl);
            int porta = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
            DatagramSocket socket = new DatagramSocket();
            try {
                socket.connect(new InetSocketAddress(url.getHost(), porta));
                enderecoLocal = socket.getLocalAddress();
            } finally {
                socket.close();
            }
            return enderecoLocal.getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Endereco fisico da interface do ultimo getIp, no formato 00-1A-2B-3C-4D-5E.
     */
    public static String getMacAddress() {
        try {
            byte[] mac = NetworkInterface.getByInetAddress(enderecoLocal).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Numero de serie do disco, como o sistema o informa (wmic no Windows, lsblk nos demais).
     */
    public static String getSerialNumber() {
        String[] comando;
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            comando = new String[] { "wmic", "diskdrive", "get", "serialnumber" };
        } else {
            comando = new String[] { "lsblk", "-dno", "SERIAL" };
        }
        try {
            Process p = new ProcessBuilder(comando).redirectErrorStream(true).start();
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String serial = "";
            String linha;
            while ((linha = br.readLine()) != null) {
                linha = linha.trim();
                if (serial.isEmpty() && !linha.isEmpty() && !linha.equalsIgnoreCase("SerialNumber")) {
                    serial = linha;
                }
            }
            br.close();
            return (p.waitFor() == 0) ? serial : "";
        } catch (Exception e) {
            return "";
        }
    }
}
