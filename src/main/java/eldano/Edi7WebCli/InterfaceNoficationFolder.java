/*
 * Callback that FolderMonitor calls with the bare name of each file matching a watched pattern.
 */
package eldano.Edi7WebCli;

public interface InterfaceNoficationFolder {

    public void NotificationFolder(String file);

}
