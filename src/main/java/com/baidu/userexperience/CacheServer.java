package com.baidu.userexperience;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.userexperience.AntiHijack.AntiHijackEngine;
import com.baidu.userexperience.antihijack.AntiHijackStore;
import com.baidu.userexperience.config.Policy;
import com.baidu.userexperience.network.HttpServer;
import com.baidu.userexperience.util.CipherUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * Local HTTP endpoint that takes reports over GET or POST, decrypts them and passes them to
 * AntiHijackEngine. lastRequestTime is its only rate-limit state.
 */
class CacheServer extends HttpServer {
    private long lastRequestTime;

    /**
     * Constructs an HTTP server on given port.
     *
     * @param port the port to open.
     */
    CacheServer(Context context, int port) {
        super(context, port);
    }

    @Override
    public Response serve(String uri, String method, Properties header, Properties parameters, byte[] body) {

        Policy policy = ExperienceHelper.loadConfig(context);
        // Oversized bodies are reported and dropped before any parsing, with null returned instead
        // of a Response.
        if (body.length > policy.maxSize) {
            AntiHijackEngine.getInstance(context).reportSystemState();
            return null;
        }
        boolean gif = false;
        String data = null;
        // GET carries the payload in the "data" parameter. POST carries it as the body, and
        // joining the read lines drops the line breaks.
        if ("GET".equalsIgnoreCase(method)) {
            gif = true;
            data = parameters.getProperty("data");
        } else if ("POST".equalsIgnoreCase(method)) {
            ByteArrayInputStream input = new ByteArrayInputStream(body);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                data = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(data)) {
            // The user-agent header is the decryption key. An empty result returns null and
            // nothing is reported.
            String dataContent = CipherUtils.decrypt(data, header.getProperty("user-agent"));
            if (!TextUtils.isEmpty(dataContent)) {
                AntiHijackEngine.getInstance(context).reportPackage(dataContent);
            } else {
                return null;
            }
        } else {
            return null;
        }
        Response response = new Response("200 OK", "text/plain", "ok");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Methods", "POST, OPTIONS, GET");
        // Only GET replies put the fixed base64 bytes below in the body instead of "ok". The
        // content type stays text/plain.
        if (gif) {
            byte[] gifByte = "R0lGODlhAQABAIABAAAAAP///yH5BAEAAAEALAAAAAABAAEAAAICTAEAOw=="
                .getBytes();
            response.data = new ByteArrayInputStream(CipherUtils.base64Decode(gifByte));
        }
        return response;
    }

    @Override
    public void setRunning(boolean started) {
        AntiHijackEngine.getInstance(context).reportState(started);
        if (!started) {
            AntiHijackEngine.getInstance(context).stop();
        } else {
            AntiHijackStore.setSsTime(context, System.currentTimeMillis());
            AntiHijackStore.setCcCount(context, 0);
            AntiHijackEngine.getInstance(context).uploadStatus();
        }
    }

    @Override
    public boolean allowRequest(Socket client) {
        InetAddress address = client.getInetAddress();
        // Every connection is counted, including refused and non-loopback ones.
        AntiHijackStore.setCcCount(context, AntiHijackStore.getCcCount(context) + 1);
        // Only loopback clients are served, at most one per policy.rate milliseconds. With rate
        // 1000, a request 400 ms after the last accepted one is refused and reported.
        // lastRequestTime moves only on acceptance, so refused requests don't extend the wait.
        if ("127.0.0.1".equals(address.getHostAddress())) {
            Policy policy = ExperienceHelper.loadConfig(context);
            long time = System.currentTimeMillis();
            long gap = time - lastRequestTime;
            if (lastRequestTime == 0 || gap > policy.rate) {
                lastRequestTime = time;
                return true;
            } else {
                AntiHijackEngine.getInstance(context).reportAppState();
            }
        }
        return false;
    }
}
