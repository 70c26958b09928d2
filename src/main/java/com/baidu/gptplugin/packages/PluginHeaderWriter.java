/*
 * Writes a plugin package file with a binary header in front of the source bytes: three ints
 * (version, type, pid), the source file's hash as modified UTF, an offset of zero and the source
 * length, then the source bytes copied as they are. The output path is the packageName argument as
 * given.
 */
package com.baidu.gptplugin.packages;

import android.text.TextUtils;

import com.baidu.gptplugin.util.CloseUtils;
import com.baidu.gptplugin.util.FileUtils;
import com.baidu.gptplugin.util.StreamUtils;
import com.baidu.gptplugin.util.digest.FileDigest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class PluginHeaderWriter {

    /**
     * Returns true only after the full copy. Returns false when the hash is empty or anything is
     * thrown, including Errors, which are printed.
     */
    static boolean writeHeaderAndCopy(String path, String packageName,
                                      int version, int packageType, int pid) {
        File apk = new File(path);
        FileInputStream apkInput = null;
        FileOutputStream apkOutput = null;
        DataOutputStream cout = null;
        try {
            apkInput = FileUtils.openInputStream(apk);
            apkOutput = FileUtils.openOutputStream(new File(packageName));
            cout = new DataOutputStream(apkOutput);
            cout.writeInt(version);
            cout.writeInt(packageType);
            cout.writeInt(pid);

            // The hash is computed after the three ints are already written, so a false return
            // here leaves a partial header in the output file.
            String hash = FileDigest.getFileHash(path);
            if (TextUtils.isEmpty(hash)) {
                return false;
            }

            cout.writeUTF(hash);
            cout.writeInt(0); // 偏移量
            // With offset 0, the body starts right after this field; for a 100-byte source this
            // writes 0 then 100.
            cout.writeInt((int) new File(path).length());
            StreamUtils.copy(apkInput, cout);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the DataOutputStream also closes apkOutput under it, so the following close
            // acts on an already closed stream.
            CloseUtils.closeQuietly(cout);
            CloseUtils.closeQuietly(apkOutput);
            CloseUtils.closeQuietly(apkInput);
        }
        return true;
    }
}
