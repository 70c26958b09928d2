/*
 * IOException that applyCommands throws when the patch header's magic number or version is not
 * accepted.
 */
package com.baidu.appsearch.ad.patch;

import java.io.IOException;

public class PatchException extends IOException {

    public PatchException(String detailMessage) {
        super(detailMessage);
    }

    public PatchException() {
        super();
    }
}
