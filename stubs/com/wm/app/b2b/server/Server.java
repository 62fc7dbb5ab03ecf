// Stand-in for the webMethods Integration Server API: the server runs in its home folder, so its
// home is the working directory.
package com.wm.app.b2b.server;

import java.io.File;

public class Server {
    public static File getHomeDir() {
        return new File(System.getProperty("user.dir"));
    }
}
