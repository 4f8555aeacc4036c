/*
 * Download file type, text 'T' or binary 'B', whose toString yields the display label.
 */
package eldano;

public enum TipoArquivoDownload {
    TEXTO('T', "Texto"),
    BINARIO('B', "Binário");

    private final char flag;
    private final String descricao;

    TipoArquivoDownload(char flag, String descricao) {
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
     * Case-sensitive scan over values(); 'b' or any other unlisted flag returns null.
     */
    public static TipoArquivoDownload itemByFlag(char flag) {
        for (TipoArquivoDownload item : TipoArquivoDownload.values()) {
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
