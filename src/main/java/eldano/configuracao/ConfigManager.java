package eldano.configuracao;

import java.io.File;

/**
 * Localiza o arquivo de configuracao do webcli na pasta cfg do PathManager.
 */
public class ConfigManager {

    public String getWebcliConfig() {
        return PathManager.getInstance().getConfigPath() + File.separator + "webcli.xml";
    }
}
