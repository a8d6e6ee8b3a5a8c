// Stand-in for Xiaomi's MIMC SDK (an IM service, not served): a login or send that failed.
package com.xiaomi.mimc;

public class MIMCException extends Exception {
    public MIMCException(String message) {
        super(message);
    }
}
