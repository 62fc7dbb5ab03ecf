// Stand-in for the webMethods Integration Server API: the exception a failed service throws.
package com.wm.app.b2b.server;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
