package eldano.exception;

/**
 * Erro na leitura ou gravacao da configuracao. friendlyMessage e o texto mostrado ao usuario.
 */
public class ConfiguracaoException extends Exception {
    private final String friendlyMessage;

    public ConfiguracaoException(String friendlyMessage, String message, Throwable cause) {
        super(message, cause);
        this.friendlyMessage = friendlyMessage;
    }

    public String getFriendlyMessage() {
        return friendlyMessage;
    }
}
