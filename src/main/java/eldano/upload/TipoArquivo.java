/*
 * Lists the file types, normal or special, each with a digit flag ('0' or '1') and a description
 * that toString returns instead of the constant name.
 */
package eldano.upload;

/**
 * Tipo de transmissão: normal ou especial.
 *
 */
public enum TipoArquivo {

    NORMAL('0', "Normal"),
    ESPECIAL('1', "Especial");
    public static final String LABEL = "Tipo de Transmissão";
    private final char flag;
    private final String descricao;

    TipoArquivo(char flag, String descricao) {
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
