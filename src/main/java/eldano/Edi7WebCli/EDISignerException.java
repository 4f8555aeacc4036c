/*
 * Reports a signing failure of one of two kinds. It either wraps an exception from the platform or
 * library, marked SYS_EXCEPTION, or carries a text message raised by the signer code, marked
 * SELF_EXCEPTION. Callers tell the two apart with getExceptionSrc.
 */
package eldano.Edi7WebCli;

public class EDISignerException extends Exception {
  public static final int SYS_EXCEPTION   = 1;
  public static final int SELF_EXCEPTION  = 2;
  
  private int exceptionSrc;
  private Exception e;
  private String msg;
  
  public EDISignerException(Exception e) {
    exceptionSrc = SYS_EXCEPTION;
    this.e = e;
  }
  
  public EDISignerException(String msg) {
    exceptionSrc = SELF_EXCEPTION;
    this.msg = msg;
  }
  
  public int getExceptionSrc() {
      return exceptionSrc;
  }
  
  /**
   * Returns null for the message kind, since only the Exception constructor sets this field.
   */
  public Exception getSysException() {
      return e;
  }

  
  @Override
  public String toString() {
    // Neither constructor passes text to Exception, so toString, not getMessage, carries the
    // text.
    if(exceptionSrc == SYS_EXCEPTION) {
      return e.toString();  
    }else {
      return msg;
    }
  }
      
}
