package eldano.exception;

/**
 * Erro na leitura ou gravacao da lista de upload.
 */
public class WebCliException extends Exception {

    public WebCliException(String friendlyMessage) {
        super(friendlyMessage);
    }

    public WebCliException(String friendlyMessage, String message, Throwable cause) {
        super(friendlyMessage + " " + message, cause);
    }
}
