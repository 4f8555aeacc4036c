/*
 * Work mode: transmit 'T', receive 'R' or both 'A', shown by its label through toString.
 */
package eldano;

public enum ModoTrabalho {
    TRANSMISSAO('T', "Transmissão"),
    RECEPCAO('R', "Recepção"),
    AMBOS('A', "Ambos");

    private final char flag;
    private final String descricao;

    ModoTrabalho(char flag, String descricao) {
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
     * Case-sensitive linear search over values(). A flag outside T, R and A returns null, so
     * callers must check.
     */
    public static ModoTrabalho itemByFlag(char flag) {
        for (ModoTrabalho item : ModoTrabalho.values()) {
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
