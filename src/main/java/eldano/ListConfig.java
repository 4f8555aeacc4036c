package eldano;

import java.awt.GridLayout;

import javax.swing.JPanel;

public final class ListConfig extends JPanel{
    /**
     * GridLayout(1,0) gives one row with as many columns as components are added.
     */
    public ListConfig(){
        // Creando um layout para a tabela de dados
        super(new GridLayout(1,0));
    }
    
}
