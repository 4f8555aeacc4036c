/*
 * Environment code: 'P' for production and 'T' for test, each with a display label returned by
 * toString.
 */
package eldano;

public enum Ambiente {
    PRODUCAO('P', "Produção"),
    TESTE('T', "Teste");

    public static final String LABEL = "Tipo";
    private final char flag;
    private final String descricao;

    Ambiente(char flag, String descricao) {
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
     * Linear scan over values(). It is case-sensitive, so 't' or any unknown flag gives null.
     */
    public static Ambiente itemByFlag(char flag) {
        for (Ambiente item : Ambiente.values()) {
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
