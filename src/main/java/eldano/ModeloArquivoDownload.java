/*
 * Download file model keyed by the digit characters '0' and '1', with toString giving the display
 * label.
 */
package eldano;

public enum ModeloArquivoDownload {
    EDI7('0', "Arquivo Normal"),
    ESPECIAL('1', "Arquivo Especial");

    private final char flag;
    private final String descricao;

    ModeloArquivoDownload(char flag, String descricao) {
        this.flag = flag;
        this.descricao = descricao;
    }

    public char getFlag() {
        return flag;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Matches characters, not numbers: '1' returns ESPECIAL, while (char) 1 or any unknown flag
     * returns null.
     */
    public static ModeloArquivoDownload itemByFlag(char flag) {
        for (ModeloArquivoDownload item : ModeloArquivoDownload.values()) {
            if (item.getFlag() == flag) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getDescricao();
    }
}
