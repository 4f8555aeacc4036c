/*
 * Wraps two reusable Swing file choosers, one for directories and one for files, and checks
 * whether a typed file name could be created. Each chooser is a field, so it keeps its last
 * directory and filter between calls. Both dialogs are modal with no parent and return absolute
 * paths. On cancel or error the file picker falls back to its default argument, while the
 * directory picker returns null.
 */
package eldano;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class Escolher {
       public String  ultArq = "";
       String gsArquivo;
       String gsDir = "";
       
       int gnMode;
       
       public static boolean gbisActive = false;
       
       /**
        * Kept across calls, so a later dialog opens where the previous one left off unless a new
        * starting point is given.
        */
       public JFileChooser arquivo = new JFileChooser();
       public JFileChooser diretorio = new JFileChooser();
      
       
       /*
        * 
        * Abrir um FileChooser para que o usuario possa escolher o DIRECTORIO
        *   
        */
       public String escolherDiretorio( String initialDir ){
           
            diretorio.setDialogTitle("Selecionar Diretório");
            diretorio.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // With a null or empty initialDir the chooser keeps whatever directory it showed last.
            if ( initialDir != null && !initialDir.isEmpty() ) {
                diretorio.setCurrentDirectory(new File(initialDir));
            }
            if(diretorio.showOpenDialog(null)==JFileChooser.APPROVE_OPTION){
                 return diretorio.getSelectedFile().getAbsolutePath();
            }else{
                 return null;
            }  

       }
       
       /*
        * 
        * Abrir um FileChooser para que o usuario possa escolher os arquivos do tipo
        * permitido (extensao e descrição).Caso sejam parametros vazios, nao há filtro
        * padrao
        */
       public String escolherArquivo(String arqDefault, String extensao, String descricao){
            try{
                    arquivo.setDialogTitle("Selecionar Arquivo");
                    arquivo.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    
                    arquivo.setFileFilter(new FileFilter(){
                           @Override
                           public boolean accept(File f) {
                                    // The name is lowercased first, so extensao must be lowercase
                                    // to match: ".TXT" never matches. An empty extensao matches
                                    // every name. Directories always pass so the user can navigate
                                    // into them.
                                    return f.getName().toLowerCase().endsWith(extensao) || f.isDirectory();
                            }
                                
                            @Override
                            public String getDescription() {
                                return descricao;
                            }
                    });
                    
                    // A null arqDefault throws here, and the catch then returns null.
                    if(arqDefault.length()>0){
                        arquivo.setCurrentDirectory(new File(arqDefault));
                    }
                    
                    // Cancelling or closing the dialog returns arqDefault, so the caller cannot
                    // tell a cancel from picking that same path.
                    if(arquivo.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION){
                        return arqDefault;
                    }else{
                        return arquivo.getSelectedFile().getAbsolutePath();
                    }

            }catch( Exception e){
                return arqDefault;
            }
       }
       

       /*
        * Confir se o nome de arquivo informado é valido
        * Válido caso o diretório pai exista, caso tenha, 
        * e não tenha '/','\', ':', '?', '"','<','>',
        * '|' e nao seja diretorio
        */
    public boolean nomeArquivoValido(String Arquivo) {
        boolean Ok;

        if (Arquivo == null) {
            return false;
        }
        try {
            Ok = true;
            File fArquivo = new File(Arquivo);
            String path = fArquivo.getParent();
            // A bare name such as "saida.txt" has no parent, so only the character and directory
            // checks apply.
            if (path != null) {
                Ok = Ok && new File(path).exists();
            }

            // Example: if a directory "dados" exists, "dados/a?b.txt" passes the parent test and
            // then fails on the '?' in "a?b.txt".
            String Name = fArquivo.getName();
            Ok = Ok && (Name.indexOf('/') == -1);
            Ok = Ok && (Name.indexOf('\\') == -1);
            Ok = Ok && (Name.indexOf(':') == -1);
            Ok = Ok && (Name.indexOf('?') == -1);
            Ok = Ok && (Name.indexOf('"') == -1);
            Ok = Ok && (Name.indexOf('<') == -1);
            Ok = Ok && (Name.indexOf('>') == -1);
            Ok = Ok && (Name.indexOf('|') == -1);
            // A path naming an existing directory is rejected even when every character is
            // allowed.
            Ok = Ok && !fArquivo.isDirectory();
            return Ok;
        } catch (Exception e) {
            return false;
        }
    }

     
    public boolean accept(File dir, String name){    
        return true;
    }
}
