/*
 * Lists the upload operations, normal or retransmission, each with a one-character flag and a
 * description that toString returns instead of the constant name.
 */
package eldano.upload;

/**
 * As operações possíveis do upload: normal ou retransmissão.
 *
 */
public enum Operacao {

    NORMAL('N', "Normal"),
    /**
     * getFlag returns 'T' for retransmission, not 'R'.
     */
    RETRANSMISSAO('T', "Retransmissão");
    public static final String LABEL = "Operação";
    private final char flag;
    private final String descricao;

    Operacao(char flag, String descricao) {
        this.flag = flag;
        this.descricao = descricao;
    }

    public char getFlag() {
        return flag;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return getDescricao();
    }
}
