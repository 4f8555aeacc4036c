/*
 * Stand-in for the pushlet library (nl.justobjects.pushlet), which no registry here serves.
 * Holds only what Edi7PushClient calls.
 */
package nl.justobjects.pushlet.util;

/**
 * Falha na conversa com o servidor push.
 */
public class PushletException extends Exception {

    public PushletException(String mensagem) {
        super(mensagem);
    }

    public PushletException(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }
}
