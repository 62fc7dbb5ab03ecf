// Stand-in for the webMethods Integration Server API: makes an empty pipeline.
package com.wm.data;

public class IDataFactory {
    public static IData create() {
        return new IData();
    }
}
