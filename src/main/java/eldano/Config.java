/*
 * Entry point that builds the client list window and shows it.
 */
package eldano;

public class Config {

	public static void main(String[] args) {
		CadastroClienteFrame cadastroClienteFrame = new CadastroClienteFrame();
		cadastroClienteFrame.setVisible(true);
	}
}
