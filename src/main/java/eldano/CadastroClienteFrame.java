package eldano;

import br.com.solnotix.eldano.view.JfrmConfig;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import eldano.configuracao.ConfiguracaoDAO;
import eldano.exception.ConfiguracaoException;

/**
 * Window listing the configured client codes, with Editar and Excluir buttons on every row.
 */
public class CadastroClienteFrame extends JFrame {

	private JButton btnIncluir;
	private JButton btnSair;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane2;
	private JTable tabelaCliente;

	/**
	 * Creates new form CadastroClienteFrame
	 */
	public CadastroClienteFrame() {
		ConfiguracaoDAO configuracaoDAO = ConfiguracaoDAO.getInstance();
		try {
			// The configuration must be loaded before initComponents, because carregaDados reads
			// the client codes from this same DAO. On failure the error is logged and shown, and
			// the window still opens.
			configuracaoDAO.carregarConfiguracao();
		} catch (ConfiguracaoException ex) {
			Logger.getLogger(CadastroClienteFrame.class.getName()).log(Level.SEVERE, null, ex);
			JOptionPane.showMessageDialog(null, ex.getFriendlyMessage(), "", JOptionPane.INFORMATION_MESSAGE);
		}
		// The icon is looked up on the classpath under this absolute resource path.
		this.setIconImage(new ImageIcon(getClass().getResource("/eldano/edi7-logo-small.png")).getImage());
		initComponents();
		// Centred only after initComponents has packed the frame to its size.
		setLocationRelativeTo(null);
		// The header font is changed only after initComponents has created the table. The name and
		// size are kept and only bold is applied.
		JTableHeader tableHeader = tabelaCliente.getTableHeader();
		Font fontHeader = tableHeader.getFont();
		Font newFontHeader = new Font(fontHeader.getName(), Font.BOLD, fontHeader.getSize());
		tableHeader.setFont(newFontHeader);
	}

	/**
	 * Obtem os dados a serem exibidos na tabela
	 * 
	 * @return um Object[][] com os codigos dos clientes configurados
	 */
	private Object[][] carregaDados() {
		// Stays null when the DAO returns no list. DefaultTableModel treats a null data array as
		// zero rows.
		Object[][] dados = null;
		// Recuperando os códigos dos clientes cadastrados
		if (ConfiguracaoDAO.getInstance().obterCodigoClientes() != null) {
			// Row order follows the iteration order of the returned collection.
			Object[] codigos = ConfiguracaoDAO.getInstance().obterCodigoClientes().toArray();
			dados = new Object[codigos.length][];

			// Populando a tabela de dados com os códigos dos clientes
			for (int i = 0; i < codigos.length; i++) {
				dados[i] = new Object[2];
				dados[i][0] = codigos[i];
				// This is a placeholder only: column 1 is drawn by GroupButtonColumn, which
				// ignores the cell value.
				dados[i][1] = "actions";
			}
		}
		return dados;
	}

	/**
	 * Obtem o modelo da tabela
	 * 
	 * @return o modelo da tabela
	 */
	private DefaultTableModel getModel() {
		return new DefaultTableModel(carregaDados(), new String[] { "Cliente", "Ações" }) {
			// Column 1 must stay editable so clicks reach the editor buttons. Client codes in
			// column 0 are read-only.
			public boolean isCellEditable(int row, int column) {
				if (column == 0)
					return false;
				else
					return true;
			}
		};
	}

	/**
	 * Action para o evento click no botao excluir. Excluir a configuracao do
	 * cliente.
	 * 
	 * @return um ActionListener a ser atribuido ao botao Excluir
	 */
	public ActionListener getExcluirAction() {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Relies on the row of the clicked button being the table's selected row. The
				// column 0 value is cast to String.
				String codigoCliente = (String) tabelaCliente.getModel()
						.getValueAt(tabelaCliente.getSelectedRow(), 0);
				int retorno = JOptionPane.showConfirmDialog(null,
						"Confirma a exclusão da configuração do cliente ".concat(codigoCliente).concat("?"),
						"Warning", JOptionPane.YES_NO_OPTION);

				if (retorno == JOptionPane.YES_OPTION)
					try {
						ConfiguracaoDAO.getInstance().removerCliente(codigoCliente);
						// The table is rebuilt from the DAO so the removed client disappears.
						atualizaTabela();
					} catch (ConfiguracaoException ex) {
						JOptionPane.showMessageDialog(null,
								ex.getFriendlyMessage().concat(" Tente novamente."), "",
								JOptionPane.ERROR_MESSAGE);
						Logger.getLogger(CadastroClienteFrame.class.getName()).log(Level.SEVERE, null, ex);
					}
			}
		};
	}

	/**
	 * Action para o evento click no botao Editar. Abre a tela para edicao da
	 * configuracao do cliente.
	 * 
	 * @return um ActionListener a ser atribuido ao botao Editar action
	 */
	public ActionListener getEditarAction() {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String codigoCliente = (String) tabelaCliente.getModel()
						.getValueAt(tabelaCliente.getSelectedRow(), 0);

				JfrmConfig cfg = new JfrmConfig(codigoCliente);
				cfg.setVisible(true);
				// The table is reloaded as soon as setVisible returns.
				atualizaTabela();
			}
		};
	}

	/**
	 * Obtem um TableColumnModel para a coluna (estilizada) de botoes.
	 * 
	 * @return um TableColumnModel
	 */
	private TableColumnModel getColumnModel() {
		// Criando um grupo de botoes
		GroupButtonColumn group = new GroupButtonColumn(getEditarAction(), getExcluirAction());

		// Configurando a borda e o alinhamento da coluna de clientes
		DefaultTableCellRenderer renderer;
		// Reconfigures the table's current column model, so a two-column model must already be
		// set; columns 0 and 1 are addressed directly.
		TableColumnModel buttonColumn = tabelaCliente.getColumnModel();
		renderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Drops the focus border that the default renderer would draw on the focused
				// client cell.
				setBorder(noFocusBorder);
				return this;
			}
		};
		renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		buttonColumn.getColumn(0).setCellRenderer(renderer);
		
		// Configurando as celulas da coluna de acoes com o grupo de botoes
		buttonColumn.getColumn(1).setCellRenderer(group);
		// The same GroupButtonColumn instance serves as both renderer and editor of the action
		// column.
		buttonColumn.getColumn(1).setCellEditor(group);
		// A fixed 150 px width holds the two 55 px buttons side by side.
		buttonColumn.getColumn(1).setMaxWidth(150);
		buttonColumn.getColumn(1).setMinWidth(150);

		return buttonColumn;
	}

	
	/**
	 * Builds the window. setModel must precede getColumnModel, because the columns it configures
	 * come from the model.
	 */
	private void initComponents() {

		jPanel3 = new JPanel();
		jPanel2 = new JPanel();
		jScrollPane2 = new JScrollPane();
		tabelaCliente = new JTable();
		jPanel1 = new JPanel();
		btnIncluir = new JButton();
		btnSair = new JButton();
		// This file-based icon is replaced below by the classpath logo.
		jLabel1 = new JLabel(new ImageIcon("web-browser.png"));

		// Closing the window ends the JVM, whereas Sair only disposes the frame.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Edi7 Web Client Config");
		setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		setResizable(false);

		jPanel3.setLayout(new java.awt.BorderLayout());

		jPanel2.setBorder(BorderFactory.createTitledBorder("Clientes Cadastrados"));
		jPanel2.setLayout(new java.awt.BorderLayout());

		tabelaCliente.setModel( getModel());
		tabelaCliente.setRowHeight(30);
		tabelaCliente.setRowSelectionAllowed(false);
		jScrollPane2.setViewportView(tabelaCliente);
		// Setting a model rebuilds the columns and drops their renderers and editors, so the
		// column model is configured after setModel.
		tabelaCliente.setColumnModel(getColumnModel());

		jPanel2.add(jScrollPane2, java.awt.BorderLayout.CENTER);

		btnIncluir.setMnemonic('I');
		btnIncluir.setText("Incluir");
		btnIncluir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnIncluirActionPerformed(evt);
			}
		});
		jPanel1.add(btnIncluir);

		btnSair.setMnemonic('S');
		btnSair.setText("Sair");
		btnSair.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSairActionPerformed(evt);
			}
		});
		jPanel1.add(btnSair);

		jPanel2.add(jPanel1, java.awt.BorderLayout.PAGE_END);

		jPanel3.add(jPanel2, java.awt.BorderLayout.CENTER);

		jLabel1.setIcon(new ImageIcon(getClass().getResource("/eldano/edi7-logo.png")));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Sizes are fixed in pixels (402 wide, 31 and 331 high), and the frame is not resizable.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
				.createSequentialGroup().addContainerGap()
				.addGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 402, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel1))
				.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 331, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		pack();
	}

	private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {
		// Abre a tela para incluir a configuracao de um novo cliente
		JfrmConfig cfg = new JfrmConfig(null);
		cfg.setVisible(true);
		atualizaTabela();
	}

	private void btnSairActionPerformed(java.awt.event.ActionEvent evt) {
		// Fecha o aplicativo
		dispose();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		// Define o Look & Feel
		try {
			// Nimbus is used only if it is installed; otherwise the default look and feel stays.
			// Failures are logged and startup continues.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(CadastroClienteFrame.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(CadastroClienteFrame.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(CadastroClienteFrame.class.getName()).log(Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			Logger.getLogger(CadastroClienteFrame.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Abre a tela de cadastro de clientes
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new CadastroClienteFrame().setVisible(true);
			}
		});
	}

	/**
	 * Atualiza as informacoes contidas na tabela
	 */
	private void atualizaTabela() {
		// The model is replaced first, then the column model, since setModel rebuilds the columns
		// without the buttons.
		tabelaCliente.setModel(getModel());
		tabelaCliente.setColumnModel(getColumnModel());
	}

}
