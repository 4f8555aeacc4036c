/*
 * Puts an "Editar" and "Excluir" button pair into a table column by acting as both the cell
 * renderer and the cell editor. Rendering uses a paint-only panel shared by every row. A click
 * makes the table switch to the editor panel, whose buttons call the actions passed to the
 * constructor and also stop editing. Neither panel knows which row it serves, so the actions must
 * work out the row from the table themselves.
 */
package eldano;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Customized column with buttons to
 * simulate options inside a table.
 */
public class GroupButtonColumn extends AbstractCellEditor implements
	TableCellRenderer, TableCellEditor, ActionListener {
    
    private static final long serialVersionUID = 7013936393501080696L;
    
    /**
     * Editor buttons are live components that receive clicks; only these carry the caller's
     * listeners.
     */
    private JButton editButton;
    private JButton deleteButton;
    private JPanel panelButtons;
    
    /**
     * Renderer copies have no listeners; the table only paints them, so they never fire.
     */
    private JButton editButtonRenderer;
    private JButton deleteButtonRenderer;
    private JPanel panelButtonsRenderer;
    
    /**
     * With the panel's default FlowLayout gaps of 5, two 55-wide buttons need 5+55+5+55+5 = 125 px
     * across and 5+20+5 = 30 px down.
     */
    private final Dimension defaultSize = new Dimension(55,20);
    private final Insets defaultMargin = new Insets(1,1,1,1);
    
    /**
     * Construct the GroupButtonColumn instance.
     * 
     * @param editarAction
     *            the action to be performed when the edit button is clicked
     * @param excluirAction
     *            the action to be performed when the delete button is clicked
     */
    public GroupButtonColumn(ActionListener editarAction, ActionListener excluirAction) {
	
	prepareEditorButtons(editarAction, excluirAction);
	prepareRendererButtons();
    }
    
    /**
     * Create the renderer buttons panel
     */
    private void prepareRendererButtons() {
	editButtonRenderer = new JButton("Editar");
	setDefaultParams(editButtonRenderer);
	
	deleteButtonRenderer = new JButton("Excluir");
	setDefaultParams(deleteButtonRenderer);

	panelButtonsRenderer = new JPanel();
	panelButtonsRenderer.setBackground(Color.WHITE);
	panelButtonsRenderer.add(editButtonRenderer);
	panelButtonsRenderer.add(deleteButtonRenderer);
    }
    
    /**
     * Create the editor buttons panel
     */
    private void prepareEditorButtons(ActionListener editarAction, ActionListener excluirAction) {
	editButton = new JButton("Editar");
	setDefaultParams(editButton);
	editButton.setFocusPainted(false);
	editButton.addActionListener(editarAction);
	// Registering this as well ends the edit after each click through fireEditingStopped, so the
	// table goes back to painting the renderer panel.
	editButton.addActionListener(this);

	deleteButton = new JButton("Excluir");
	setDefaultParams(deleteButton);
	deleteButton.setFocusPainted(false);
	deleteButton.addActionListener(excluirAction);
	deleteButton.addActionListener(this);
	
	panelButtons = new JPanel();
	panelButtons.setBackground(Color.WHITE);
	panelButtons.add(editButton);
	panelButtons.add(deleteButton);
    }
    
    private void setDefaultParams(JButton button) {
	button.setPreferredSize(defaultSize);
	button.setMargin(defaultMargin);
	Font font = button.getFont();
	// Keeps the font family and style but forces 10 pt so the labels fit the 55x20 buttons with 1
	// px margins.
	Font newFont = new Font(font.getName(), font.getStyle(), 10);
	button.setFont(newFont);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.AbstractCellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue() {
	// The table may store this value back into the cell when editing stops. The renderer ignores
	// the cell value, so the display is unaffected.
	return panelButtons;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
	    boolean isSelected, int row, int column) {
	
	// The same panel serves every row; value, row and column are ignored.
	return panelButtons;
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
	    Object value, boolean isSelected, boolean hasFocus, int row,
	    int column) {
	
	// One shared panel is painted for each row, and the same two labels appear whatever the cell
	// holds.
	return panelButtonsRenderer;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
	fireEditingStopped();	
    }
}
