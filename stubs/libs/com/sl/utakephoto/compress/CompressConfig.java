// Stand-in for uTakePhoto's compression settings (com.sl.utakephoto.compress.CompressConfig); the
// stand-in picker's placeholder photo is already small, so nothing is compressed.
package com.sl.utakephoto.compress;

public class CompressConfig {

    public static class Builder {
        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
