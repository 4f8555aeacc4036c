/*
 * Shows a modal form for creating a client configuration or editing an existing one, and saves it
 * through Configurador. When editing, the constructor loads the stored Cliente from
 * ConfiguracaoDAO and locks the Cliente, Produto and Tipo fields. For a new client, listeners on
 * those three inputs fill the two folders and the upload pattern with PathManager hints, until the
 * user types over them. Salvar reads every field into a ClienteBuilder, then validates, checks for
 * duplicates, saves, and creates the files and folders, in that order. The dialog closes only when
 * all of these succeed, and it stays open after any failure.
 */
package br.com.solnotix.eldano.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import br.com.solnotix.eldano.ClienteBuilder;
import br.com.solnotix.eldano.Configurador;
import eldano.Ambiente;
import eldano.Escolher;
import eldano.ListConfig;
import eldano.ModeloArquivoDownload;
import eldano.ModoTrabalho;
import eldano.OperacaoDownload;
import eldano.TipoArquivoDownload;
import eldano.Util;
import eldano.configuracao.Cliente;
import eldano.configuracao.ConfiguracaoDAO;
import eldano.configuracao.PathManager;
import eldano.exception.ConfiguracaoException;
import eldano.exception.ValidacaoException;
import eldano.upload.ObjetoUpload;

/**
 * Dialogo modal de inclusao (codigo null) ou edicao (codigo "cliente-produto-tipo") da
 * configuracao de um cliente. setVisible(true) so retorna quando o dialogo e fechado.
 */
public class JfrmConfig extends JDialog {

    /**
     * A null codigo means inclusion: it sets the title, installs the suggestion listeners and is
     * passed as the inclusion flag to the duplicate check.
     */
    private final String codigo;
    /**
     * One chooser instance is used by the upload file button and by both directory buttons.
     */
    private final Escolher escolher = new Escolher();

    private JTextField txtCliente;
    private JTextField txtProduto;
    private JComboBox<Ambiente> cmbTipo;
    private JPasswordField txtSenha;
    private JComboBox<ModoTrabalho> cmbModoTrabalho;
    private JCheckBox chkModoPersistente;
    private JSpinner spnIntervaloPesquisa;
    private JTextField txtDiretorioRecepcao;
    private JTextField txtDiretorioEnviados;
    private JComboBox<ModeloArquivoDownload> cmbTipoArquivo;
    private JComboBox<TipoArquivoDownload> cmbModo;
    private JComboBox<OperacaoDownload> cmbOperacao;
    private JTextField txtArquivoUpload;
    /**
     * Each row holds one upload entry as a single text column, and each row becomes an
     * ObjetoUpload on save, in table order.
     */
    private DefaultTableModel modeloUpload;
    private JTable tabelaUpload;

    // Sugestoes do PathManager ja aplicadas, para troca-las quando Cliente, Produto ou Tipo mudam
    private String sugestaoRecepcao = "";
    private String sugestaoEnviados = "";
    /**
     * Tracked against txtArquivoUpload, the entry field, not against rows already added to the
     * table.
     */
    private String sugestaoTransmissao = "";

    /**
     * initComponents must run before carregaCliente, because loading writes into the fields it
     * creates. The suggestion listeners exist only when codigo is null, so filling the fields in
     * edit mode never triggers suggestions.
     */
    public JfrmConfig(String codigo) {
        this.codigo = codigo;
        setModal(true);
        setTitle(codigo == null ? "Incluir Cliente" : "Editar Cliente " + codigo);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        initComponents();
        if (codigo != null) {
            // The result of obterCliente is passed straight on, and carregaCliente calls methods
            // on it without a null check.
            carregaCliente(ConfiguracaoDAO.getInstance().obterCliente(codigo));
        }
        // pack runs after the data is loaded, so the window is sized for the final contents.
        pack();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        txtCliente = new JTextField(10);
        txtProduto = new JTextField(5);
        cmbTipo = new JComboBox<Ambiente>(Ambiente.values());
        txtSenha = new JPasswordField(10);
        cmbModoTrabalho = new JComboBox<ModoTrabalho>(ModoTrabalho.values());
        // AMBOS is only the default for a new client; carregaCliente overrides it when editing.
        cmbModoTrabalho.setSelectedItem(ModoTrabalho.AMBOS);
        chkModoPersistente = new JCheckBox("Modo persistente");
        // The interval starts at 180 seconds and can range from 0 to 86400, which is one day, in
        // steps of 1.
        spnIntervaloPesquisa = new JSpinner(new SpinnerNumberModel(180, 0, 86400, 1));
        txtDiretorioRecepcao = new JTextField(30);
        txtDiretorioEnviados = new JTextField(30);
        cmbTipoArquivo = new JComboBox<ModeloArquivoDownload>(ModeloArquivoDownload.values());
        cmbModo = new JComboBox<TipoArquivoDownload>(TipoArquivoDownload.values());
        cmbOperacao = new JComboBox<OperacaoDownload>(OperacaoDownload.values());
        txtArquivoUpload = new JTextField(30);

        // Geral
        JPanel pnlGeral = new JPanel(new GridBagLayout());
        pnlGeral.setBorder(BorderFactory.createTitledBorder("Cliente"));
        // Each call places a label in column 0 and the field in column 1 of the given grid row, so
        // rows 0 to 8 stack in call order.
        adiciona(pnlGeral, 0, "Cliente", txtCliente);
        adiciona(pnlGeral, 1, "Produto", txtProduto);
        adiciona(pnlGeral, 2, Ambiente.LABEL, cmbTipo);
        adiciona(pnlGeral, 3, "Senha", txtSenha);
        adiciona(pnlGeral, 4, "Modo de trabalho", cmbModoTrabalho);
        // The empty label keeps the checkbox in column 1, aligned with the other fields.
        adiciona(pnlGeral, 5, "", chkModoPersistente);
        adiciona(pnlGeral, 6, "Intervalo de pesquisa (s)", spnIntervaloPesquisa);
        adiciona(pnlGeral, 7, "Diretório de recepção", comBotaoDiretorio(txtDiretorioRecepcao));
        adiciona(pnlGeral, 8, "Diretório de enviados", comBotaoDiretorio(txtDiretorioEnviados));

        // Download
        JPanel pnlDownload = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlDownload.setBorder(BorderFactory.createTitledBorder("Download"));
        pnlDownload.add(new JLabel("Tipo de arquivo"));
        pnlDownload.add(cmbTipoArquivo);
        pnlDownload.add(new JLabel("Modo"));
        pnlDownload.add(cmbModo);
        pnlDownload.add(new JLabel("Operação"));
        pnlDownload.add(cmbOperacao);

        // Lista de upload: arquivos ou padroes (*, ?, [a-c]) a transmitir
        modeloUpload = new DefaultTableModel(new String[] { "Arquivo" }, 0);
        tabelaUpload = new JTable(modeloUpload);
        JScrollPane scrUpload = new JScrollPane(tabelaUpload);
        // Fixes the table viewport at 450 by 100 pixels, so pack does not size it from the row
        // count.
        scrUpload.setPreferredSize(new java.awt.Dimension(450, 100));
        ListConfig pnlLista = new ListConfig();
        pnlLista.add(scrUpload);

        JButton btnEscolherArquivo = new JButton("...");
        btnEscolherArquivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Whatever escolherArquivo returns replaces the entry text, with the current text
                // passed as the starting point.
                txtArquivoUpload.setText(escolher.escolherArquivo(txtArquivoUpload.getText(), "", "Todos os arquivos"));
            }
        });
        JButton btnAdicionar = new JButton("Adicionar");
        btnAdicionar.setMnemonic('A');
        btnAdicionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarActionPerformed();
            }
        });
        JButton btnRemover = new JButton("Remover");
        btnRemover.setMnemonic('R');
        btnRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoverActionPerformed();
            }
        });
        JPanel pnlNovoArquivo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlNovoArquivo.add(txtArquivoUpload);
        pnlNovoArquivo.add(btnEscolherArquivo);
        pnlNovoArquivo.add(btnAdicionar);
        pnlNovoArquivo.add(btnRemover);

        JPanel pnlUpload = new JPanel(new BorderLayout());
        pnlUpload.setBorder(BorderFactory.createTitledBorder("Lista de upload"));
        pnlUpload.add(pnlLista, BorderLayout.CENTER);
        pnlUpload.add(pnlNovoArquivo, BorderLayout.PAGE_END);

        // Botoes
        JButton btnSalvar = new JButton("Salvar");
        btnSalvar.setMnemonic('S');
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed();
            }
        });
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.setMnemonic('C');
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel discards every change; closing the window does the same through
                // DISPOSE_ON_CLOSE.
                dispose();
            }
        });
        JPanel pnlBotoes = new JPanel();
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnCancelar);

        JPanel pnlCentro = new JPanel(new BorderLayout());
        pnlCentro.add(pnlDownload, BorderLayout.PAGE_START);
        pnlCentro.add(pnlUpload, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlGeral, BorderLayout.PAGE_START);
        getContentPane().add(pnlCentro, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.PAGE_END);

        // Para um cliente novo, as pastas e o padrao de upload seguem as sugestoes do PathManager
        if (codigo == null) {
            // All three callbacks recompute the hints, so each typed or deleted character in
            // Cliente or Produto refreshes them.
            DocumentListener sugestao = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    aplicaSugestoes();
                }

                public void removeUpdate(DocumentEvent e) {
                    aplicaSugestoes();
                }

                public void changedUpdate(DocumentEvent e) {
                    aplicaSugestoes();
                }
            };
            txtCliente.getDocument().addDocumentListener(sugestao);
            txtProduto.getDocument().addDocumentListener(sugestao);
            // Changing Tipo also refreshes the hints, because Tipo is part of every suggested
            // path.
            cmbTipo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    aplicaSugestoes();
                }
            });
        }
    }

    /**
     * The insets give 2 pixels above and below and 4 at the sides. LINE_START left-aligns both the
     * label and the field in their cells.
     */
    private void adiciona(JPanel painel, int linha, String rotulo, JComponent campo) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.LINE_START;
        c.gridy = linha;
        c.gridx = 0;
        painel.add(new JLabel(rotulo), c);
        c.gridx = 1;
        painel.add(campo, c);
    }

    /**
     * Wraps the field and a "..." button in a gap-free row. A null from escolherDiretorio, as on
     * cancel, leaves the field text unchanged.
     */
    private JPanel comBotaoDiretorio(final JTextField campo) {
        JButton botao = new JButton("...");
        botao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String diretorio = escolher.escolherDiretorio(campo.getText());
                if (diretorio != null) {
                    campo.setText(diretorio);
                }
            }
        });
        JPanel painel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        painel.add(campo);
        painel.add(botao);
        return painel;
    }

    /**
     * Troca as pastas e o padrao de upload pelas sugestoes do PathManager, enquanto o usuario nao
     * os alterou.
     */
    private void aplicaSugestoes() {
        // Both values are trimmed and both are required. Until each has non-blank text, the hints
        // are neither computed nor applied.
        String cliente = txtCliente.getText().trim();
        String produto = txtProduto.getText().trim();
        if (cliente.isEmpty() || produto.isEmpty()) {
            return;
        }
        // Tipo goes to PathManager as the selected Ambiente's flag character, converted to a
        // one-character string.
        String tipo = String.valueOf(((Ambiente) cmbTipo.getSelectedItem()).getFlag());
        PathManager pm = PathManager.getInstance();
        // The returned hint is stored, so the next change can recognise a field that still holds
        // it and replace it.
        sugestaoRecepcao = sugere(txtDiretorioRecepcao, sugestaoRecepcao, pm.getHintRecepcaoPath(cliente, produto, tipo));
        sugestaoEnviados = sugere(txtDiretorioEnviados, sugestaoEnviados, pm.getHintEnviadosPath(cliente, produto, tipo));
        sugestaoTransmissao = sugere(txtArquivoUpload, sugestaoTransmissao, pm.getHintTransmissaoPath(cliente, produto, tipo));
    }

    /**
     * Overwrites the field only when it is empty or still equals the previous hint, so text the
     * user typed is kept. It always returns the new hint, so tracking moves on either way.
     * Example: previous hint "x/rec", field "x/rec", new hint "y/rec": the field becomes "y/rec".
     * If the field held "minha", it stays "minha", and "y/rec" is still returned.
     */
    private String sugere(JTextField campo, String anterior, String nova) {
        if (campo.getText().isEmpty() || campo.getText().equals(anterior)) {
            campo.setText(nova);
        }
        return nova;
    }

    /**
     * Cliente, Produto and Tipo are disabled after loading, so an edit cannot change the code the
     * record is stored under.
     */
    private void carregaCliente(Cliente cliente) {
        txtCliente.setText(cliente.getCliente());
        txtProduto.setText(cliente.getProduto());
        // Stored values are text, and only their first character is matched against the enum flags
        // through flag and itemByFlag.
        seleciona(cmbTipo, Ambiente.itemByFlag(flag(cliente.getTipo())));
        txtCliente.setEnabled(false);
        txtProduto.setEnabled(false);
        cmbTipo.setEnabled(false);

        txtSenha.setText(cliente.getSenha());
        seleciona(cmbModoTrabalho, ModoTrabalho.itemByFlag(flag(cliente.getParametros().getGeral().getModoTrabalho())));
        chkModoPersistente.setSelected(cliente.getParametros().getGeral().getModoPersistente());
        spnIntervaloPesquisa.setValue(cliente.getParametros().getGeral().getIntervaloPesquisa());
        txtDiretorioRecepcao.setText(cliente.getParametros().getDownload().getDiretorio());
        txtDiretorioEnviados.setText(cliente.getParametros().getUpload().getDiretorioEnviados());
        seleciona(cmbTipoArquivo, ModeloArquivoDownload.itemByFlag(flag(cliente.getParametros().getDownload().getTransfEspecial())));
        seleciona(cmbModo, TipoArquivoDownload.itemByFlag(flag(cliente.getParametros().getDownload().getModoBinTexto())));
        seleciona(cmbOperacao, OperacaoDownload.itemByFlag(flag(cliente.getParametros().getDownload().getOperacao())));
        // A null upload list leaves the table empty instead of failing.
        if (cliente.getParametros().getListUpload().getListUpload() != null) {
            for (ObjetoUpload objetoUpload : cliente.getParametros().getListUpload().getListUpload()) {
                modeloUpload.addRow(new Object[] { objetoUpload.getArquivo() });
            }
        }
    }

    /**
     * Null or empty gives a space, and anything else gives its first character. For example, "AB"
     * gives 'A'.
     */
    private static char flag(String valor) {
        return (valor == null || valor.isEmpty()) ? ' ' : valor.charAt(0);
    }

    // itemByFlag devolve null para um valor desconhecido: o combo fica no item padrao
    private static <T> void seleciona(JComboBox<T> combo, T item) {
        if (item != null) {
            combo.setSelectedItem(item);
        }
    }

    /**
     * The entry is trimmed, and blank text is ignored. After adding, the field is cleared. No
     * check is made for an entry already in the table.
     */
    private void btnAdicionarActionPerformed() {
        String arquivo = txtArquivoUpload.getText().trim();
        if (!arquivo.isEmpty()) {
            modeloUpload.addRow(new Object[] { arquivo });
            txtArquivoUpload.setText("");
        }
    }

    private void btnRemoverActionPerformed() {
        // getSelectedRow returns -1 when no row is selected, and then nothing happens.
        int linha = tabelaUpload.getSelectedRow();
        if (linha < 0) {
            return;
        }
        // The row is removed only after a Yes answer; any other answer keeps it.
        if (Util.showYesNoConfirmDialog("Confirma a remoção de " + modeloUpload.getValueAt(linha, 0) + " da lista?",
                "Lista de upload") == JOptionPane.YES_OPTION) {
            modeloUpload.removeRow(linha);
        }
    }

    private void btnSalvarActionPerformed() {
        List<ObjetoUpload> lista = new ArrayList<ObjetoUpload>();
        for (int i = 0; i < modeloUpload.getRowCount(); i++) {
            lista.add(new ObjetoUpload(modeloUpload.getValueAt(i, 0).toString()));
        }
        // Field text is passed untrimmed, and each combo contributes its enum flag as a
        // one-character string. Whether blank or short values are accepted is left to
        // validarCliente.
        Cliente cliente = new ClienteBuilder(txtCliente.getText(), txtProduto.getText(),
                String.valueOf(((Ambiente) cmbTipo.getSelectedItem()).getFlag()))
                .comSenha(new String(txtSenha.getPassword()))
                .comModoTrabalho(String.valueOf(((ModoTrabalho) cmbModoTrabalho.getSelectedItem()).getFlag()))
                .comModoPersistente(chkModoPersistente.isSelected())
                .comIntervaloPesquisa((Integer) spnIntervaloPesquisa.getValue())
                .comDiretorioRecebidos(txtDiretorioRecepcao.getText())
                .comDiretorioEnviados(txtDiretorioEnviados.getText())
                .comTipoDownload(String.valueOf(((ModeloArquivoDownload) cmbTipoArquivo.getSelectedItem()).getFlag()))
                .comModoDownload(String.valueOf(((TipoArquivoDownload) cmbModo.getSelectedItem()).getFlag()))
                .comOperacaoDownload(String.valueOf(((OperacaoDownload) cmbOperacao.getSelectedItem()).getFlag()))
                .comListaObjetoUpload(lista)
                .build();

        // The order matters: validation, then the duplicate check, then saving, then creating
        // files and folders, and each failure stops the steps after it.
        Configurador configurador = new Configurador(ConfiguracaoDAO.getInstance());
        try {
            configurador.validarCliente(cliente);
            configurador.validarDuplicidadeDeCliente(cliente, codigo == null);
        } catch (ValidacaoException ex) {
            Util.showInformationMessage(ex.getMessage(), "Atenção");
            // When the exception names a field, focus moves there so the user can correct it.
            if (ex.getComponent() != null) {
                ex.getComponent().requestFocusInWindow();
            }
            return;
        }
        try {
            // A failed save shows the friendly message and returns before
            // criarArquivosEDiretorios, so no folders are created and the dialog stays open.
            configurador.salvarCliente(cliente);
        } catch (ConfiguracaoException ex) {
            Util.showInformationMessage(ex.getFriendlyMessage(), "Erro!");
            return;
        }
        // Runs only after a successful save, and the dialog is disposed only after this call.
        configurador.criarArquivosEDiretorios(cliente);
        dispose();
    }
}
