/*
 * Polls a set of path patterns on its own thread and reports each matching regular file to a
 * listener. Callers add patterns and set the listener, then Start launches run, which loops until
 * interrupted. Each round lists the directory part of every pattern through a DirFilter built from
 * the name part and passes each matching file's bare name to the listener. It then sleeps for the
 * interval before the next round. Files still present are reported again every round, because
 * nothing records earlier notifications.
 */
package eldano.Edi7WebCli;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FolderMonitor implements Runnable {
    
    /**
     * Being a set, adding the same pattern twice polls it only once.
     */
    private Set<String> listFolder = new HashSet<>();
    private InterfaceNoficationFolder notification = null;
    private long timer = 180000; //3 minutos
    
    FolderMonitor() {
    }
    
    public void ListerFolder(String dir) {
        listFolder.add(dir);
    }
    
    public void setNotification(InterfaceNoficationFolder not) {
        this.notification = not;
    }
    
    public void setTimer(int tempo) {
        // Takes seconds; values of 20 or less are ignored and keep the current interval. Example:
        // setTimer(60) sets 60000 ms.
        if(tempo > 20) this.timer = tempo * 1000;
    }
    
    public void Start() {
        Thread t = new Thread(this);
        t.start();
    }
    
    //Desenvolvido para ser executado em um Thread

    @Override
    public void run() {
        String sPathPattern, sPattern;
        String sDir;
        File fDir;
        File[] listaArquivos;
 
        // Processando a lista de arquivos
        try {
            while (true) {
                for (String NameArq : listFolder) {
                    // Only entries containing a wildcard character are polled; plain paths fall to
                    // the else branch and are skipped.
                    if (NameArq.contains("*") || NameArq.contains("?") || NameArq.contains("[")) {
                        sPathPattern = NameArq;                   //Extraindo o padrão de nomenclatura do arquivo
                        sPattern = sPathPattern.substring(sPathPattern.lastIndexOf(File.separator) + 1);                         //Extraindo o diretório do arquivo do path completo                    
                        // The directory part includes the trailing separator. With no separator,
                        // lastIndexOf gives -1, so the directory part is empty and resolves to the
                        // working directory, and the whole entry becomes the pattern.
                        sDir = new File(sPathPattern.substring(0, sPathPattern.lastIndexOf(File.separator) + 1)).getAbsolutePath();
                        
                        fDir = new File(sDir);
                        
                        if (!fDir.isDirectory()) //DIRETORIO INVALIDO
                        {
                            // Only this entry is skipped; the other folders are still polled.
                            continue;
                        }
                        listaArquivos = fDir.listFiles(new DirFilter(sPattern));
                        for (File fArquivo : listaArquivos) {
                            if (fArquivo.isFile()) {
                                notification.NotificationFolder(fArquivo.getName());
                            }
                        }
                    } else {
                        continue;
                    }
                }
                Thread.sleep(this.timer);
            }
        } catch (InterruptedException ex) {
            // An interrupt during the sleep is logged and ends the polling loop for good.
            Logger.getLogger(FolderMonitor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
