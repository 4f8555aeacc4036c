/*
 * Checked validation failure that can point to the Swing component involved. The component stays
 * null when the message-only constructor is used.
 */
package eldano.exception;

import javax.swing.JComponent;

public class ValidacaoException extends Exception {
    private static final long serialVersionUID = 6969723767441552688L;
    private JComponent component;
    
    public ValidacaoException(String mensagem, JComponent component) {
        super(mensagem);
        this.component = component;
    }
    
    public ValidacaoException(String mensagem) {
        super(mensagem);
    }

    public JComponent getComponent() {
        return component;
    }
}
