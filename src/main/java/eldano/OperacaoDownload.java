/*
 * Download operation: 'N' for normal and 'T' for retransmission, with toString returning the
 * display label.
 */
package eldano;

public enum OperacaoDownload {
    NORMAL('N', "Normal"),
    RETRANSMISSAO('T', "Retransmissão");

    private final char flag;
    private final String descricao;

    OperacaoDownload(char flag, String descricao) {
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
     * Exact character match over values(); 'R' or any other unlisted flag returns null.
     */
    public static OperacaoDownload itemByFlag(char flag) {
        for (OperacaoDownload item : OperacaoDownload.values()) {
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
