/*
 * Sends a host list to an HTTP-DNS server and returns the reply text, decrypted in AES mode. The
 * query string is built first, then the body is encrypted and POSTed with 10-second connect and
 * read timeouts, and the reply is read whole. Network failures surface as IOException; a non-200
 * status or a crypto failure surfaces as ServerException.
 */
package com.netease.hearttouch.hthttpdns.network;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.model.EncryptionMode;
import com.netease.hearttouch.hthttpdns.utils.CarrierProvider;
import com.netease.hearttouch.hthttpdns.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One query to the HTTP-DNS server: POST {server}/httpdns/resolve?mode=..&isp=.. with the host
 * list as body and the request id in X-Request-Id; the reply is JSON with a "dns" array. In AES
 * mode body and reply are encrypted with CryptoUtils and the app id goes along.
 */
public class DnsRequest {

    public static String query(String hostsJson, String server, EncryptionMode mode, String requestId)
            throws IOException, ServerException {
        boolean aes = mode == EncryptionMode.AES;
        // mode.name() puts "NONE" or "AES" into the query string.
        StringBuilder url = new StringBuilder(server).append("/httpdns/resolve?mode=").append(mode.name());
        CarrierProvider carrier = HTHttpDNS.getInstance().getCarrierProvider();
        String isp = carrier == null ? null : carrier.getCarrierName();
        // The isp parameter is left out when no carrier provider is set or it returns an empty
        // name.
        if (!TextUtils.isEmpty(isp)) {
            url.append("&isp=").append(URLEncoder.encode(isp, "UTF-8"));
        }
        if (aes) {
            url.append("&appid=").append(URLEncoder.encode(HTHttpDNS.getInstance().getAppId(), "UTF-8"));
        }
        try {
            // Encrypting before the connection opens means a crypto failure sends nothing over the
            // network.
            String body = aes ? CryptoUtils.getInstance().encrypt(hostsJson) : hostsJson;
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Output must be enabled before getOutputStream so the host list goes out as the
                // POST body.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                conn.setRequestProperty("X-Request-Id", requestId);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode completes the exchange; on a non-200 status the reply body is
                // never read.
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new ServerException("HTTP " + code + " from " + server);
                }
                String reply = read(conn.getInputStream());
                return aes ? CryptoUtils.getInstance().decrypt(reply) : reply;
            } finally {
                // disconnect runs on every path, including the throw for a bad status.
                conn.disconnect();
            }
        } catch (CryptoUtils.CryptoException e) {
            // Crypto failures become ServerException, so callers handle an unreadable reply like a
            // server error.
            throw new ServerException("AES: " + e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            // Bytes are collected first and decoded at the end, so a UTF-8 character split across
            // two 4096-byte reads stays intact.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
