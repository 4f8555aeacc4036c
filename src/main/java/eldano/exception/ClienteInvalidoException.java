/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package eldano.exception;

 public class ClienteInvalidoException extends RuntimeException{
	public ClienteInvalidoException(String friendlyMessage) {
         super(friendlyMessage);
     }
 }
