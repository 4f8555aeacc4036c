/*
 * Declares an empty package-private class with no members.
 */
package eldano.Edi7WebCli;

class lgr{
}
