/*
 * Checked exception that carries either a wrapped lower-level exception (SYS_EXCEPTION) or a
 * message of its own (SELF_EXCEPTION). The source code tells toString() which of the two to
 * report.
 */
package eldano.Edi7WebCli;

public class EDICGICliException extends Exception {

	public static final int SYS_EXCEPTION = 1;
	public static final int SELF_EXCEPTION = 2;

	private int exceptionSrc;
	private Exception e;
	private String msg;

	public EDICGICliException(Exception e) {
		this.exceptionSrc = SYS_EXCEPTION;
		this.e = e;
	}

	public EDICGICliException(String msg) {
		this.exceptionSrc = SELF_EXCEPTION;
		this.msg = msg;
	}

	public int getExceptionSrc() {
		return this.exceptionSrc;
	}

	public Exception getSysException() {
		return this.e;
	}

	/**
	 * Neither constructor passes anything to Exception, so callers should use toString() rather
	 * than getMessage() to get the text.
	 */
	public String toString() {
		if (this.exceptionSrc == SELF_EXCEPTION) {
			return this.msg;
		} else {
			return this.e.toString();
		}
	}
}
