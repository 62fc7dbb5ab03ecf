// Stand-in for the webMethods Integration Server API: a cursor on one pipeline.
package com.wm.data;

public class IDataCursor {
    final IData data;

    IDataCursor(IData data) {
        this.data = data;
    }

    /**
     * This does nothing here, unlike webMethods, where it releases the cursor.
     */
    public void destroy() {
    }
}
