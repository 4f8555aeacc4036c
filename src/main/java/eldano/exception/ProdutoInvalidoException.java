/*
 * Because it extends IllegalArgumentException, existing handlers for that exception also catch it.
 */
package eldano.exception;

public class ProdutoInvalidoException extends IllegalArgumentException {
	public ProdutoInvalidoException () {
    }
    public ProdutoInvalidoException (String msg) {
        super(msg);
    }
}
