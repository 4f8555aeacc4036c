package eldano;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Util {
    
    /**
     * Exibe uma mensagem para o usuário
     *
     * @param message Menssagem
     * @param title Titulo
     */
    static public void showInformationMessage(String message, String title) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
        
    /**
     * Exibe um dialogo YES/NO para o usuário
     *
     * @param message Menssagem
     * @param title Titulo
     * @return a opcao escolhida
     */
    static public int showYesNoConfirmDialog(String message, String title) {
        
        // Custom buttons carry Portuguese labels and mnemonics, and both get the same 64 px width.
        JButton btnYes = new JButton("Sim");
        btnYes.setMnemonic('S');
        JButton btnNo = new JButton("Não");
        btnNo.setMnemonic('N');
        
        // Definindo a mesma largura para os dois botoes
        btnYes.setPreferredSize(new Dimension(64,btnYes.getPreferredSize().height));
        btnNo.setPreferredSize(new Dimension(64,btnNo.getPreferredSize().height));
        
        // Não comes first and is the initial value, so it is the default button.
        final JButton[] options = {btnNo,btnYes};
        
        // With components as options, JOptionPane attaches no handlers to them. The listeners
        // below set the value and hide the dialog themselves.
        JOptionPane optionPane = new JOptionPane(message,
                                        JOptionPane.QUESTION_MESSAGE,
                                        JOptionPane.DEFAULT_OPTION,
                                        null,
                                        options,
                                        options[0]);

        // add an border space to each button (otherwise Mnemonics are too near)
        JPanel buttonPane = (JPanel) optionPane.getComponent(1);
        // Relies on the button panel being the option pane's second child. The strut inserted at
        // index 1 spaces Não and Sim by 10 px.
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.add(Box.createHorizontalStrut(10), 1);

        // create the dialog
        final JDialog dialog = optionPane.createDialog(title);

        // attach the chosen button to the option pane
        btnYes.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                optionPane.setValue( JOptionPane.YES_OPTION );
                dialog.setVisible( false );
            }
        });
                
        // attach the chosen button to the option pane
        btnNo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                optionPane.setValue( JOptionPane.NO_OPTION );
                dialog.setVisible( false );
            }
        });
        
        // show dialog and wait for response
        dialog.setVisible(true);
        // The modal dialog blocks in setVisible until a button hides it or it is closed; then it
        // is disposed.
        dialog.dispose();

        Object value = optionPane.getValue();
        // Dialogo fechado sem escolha de botao
        if (!(value instanceof Integer)) {
            // Closing the window leaves no Integer value, which is reported as CLOSED_OPTION (-1).
            return JOptionPane.CLOSED_OPTION;
        }
        return (Integer) value;
    }

    
    /**
     * Remover o ultimo item de um caminho
     *
     * @param text Caminho no formato \xxxxxxxxxx\
     * @return caminho removido o ultimo item
     */
    static public String itemTransmissao2Dir(String text) {
        // File drops a trailing separator, so "/a/b/" gives "/a" where '/' is the separator. A
        // single name with no separator gives null.
        return new File(text).getParent();
    }
      
}
