/*
 * Checked exception for push client failures; its constructors are package-private, so only this
 * package can create one.
 */
package com.solnotix.edi7.push.client;

public class Edi7PushClientException extends Exception {    
    
    Edi7PushClientException(String msg, Throwable t) {
        super(msg, t);
    }

    Edi7PushClientException(String msg) {
        super(msg);
    }

    Edi7PushClientException(Throwable t) {
        super(t);
    }

}
