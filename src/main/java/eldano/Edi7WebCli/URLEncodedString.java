/*
 * Builds a form-encoded query string of name=value pairs, encoding each name and value with
 * URLEncoder in the given charset.
 */
package eldano.Edi7WebCli;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLEncodedString {

    private String charset;
    private String qry;

    public URLEncodedString(
            String charset,
            Object name,
            Object value) throws UnsupportedEncodingException {
        this.charset = charset;
        qry = URLEncoder.encode(name.toString(), charset)
                + "=" + URLEncoder.encode(value.toString(), charset);
    }

    public URLEncodedString(String charset) {
        this.charset = charset;
        qry = "";
    }

    /**
     * Adds "&" only when the query is not blank, so add("a","b c") then add("x","1") gives
     * a=b+c&x=1.
     */
    public synchronized void add(Object name, Object value) throws UnsupportedEncodingException {
        if (!qry.trim().equals("")) {
            qry = qry + "&";
        }
        qry = qry + URLEncoder.encode(name.toString(), charset)
                + "=" + URLEncoder.encode(value.toString(), charset);
    }

    @Override
    public String toString() {
        return qry;
    }
}
