/*
 * Lists the transmission modes, each pairing a one-character flag with a display description that
 * toString returns in place of the constant name.
 */
package eldano.upload;

/**
 * Modo de transmissão.
 *
 */
public enum ModoTransmissao {

    BINARIO('B', "Binário"),
    TEXTO('T', "Texto");
    /**
     * Fixed caption text shared by every constant.
     */
    public static final String LABEL = "Modo de Transmissão";
    private final char flag;
    private final String descricao;

    ModoTransmissao(char flag, String descricao) {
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
