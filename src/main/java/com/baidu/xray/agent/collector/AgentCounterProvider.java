/*
 * Reports whether the device looks rooted by probing two fixed su binary paths. getRootState stops
 * at the first path that both exists and passes isExecutable, which lists the file through a shell
 * command and inspects its permission column, and returns 1 or 0.
 */
package com.baidu.xray.agent.collector;

import com.baidu.xray.agent.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class AgentCounterProvider {

    /**
     * 获取设备 root 状态
     */
    public static int getRootState() {
        boolean isRoot = false;
        String[] rootFiles = {"/system/bin/su", "/system/xbin/su"};
        for (String rootFile : rootFiles) {
            File file = new File(rootFile);
            // Existence alone is not enough; the file must also show an owner execute or setuid
            // bit.
            if (file.exists() && isExecutable(rootFile)) {
                isRoot = true;
                break;
            }
        }
        return isRoot ? 1 : 0;
    }

    private static boolean isExecutable(String fileName) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = bf.readLine();
            Logger.info("[isExecutable] " + line);
            if (line != null && line.length() >= 4) {
                // Index 3 is the owner execute slot of a mode string, e.g. "-rwsr-xr-x" gives 's'
                // and counts, while "-rw-r--r--" gives '-' and does not.
                char permission = line.charAt(3);
                if (permission == 's' || permission == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The child process is destroyed even when reading fails; any IOException leaves the
            // result false.
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }
}
