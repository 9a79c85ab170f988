package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the speech gateway, for runs and tests on this machine. An HTTPS server on
 * localhost with a self-signed certificate made by the JDK's keytool; it checks the V2 signature
 * of each request on its own and answers the TTS path with the text spoken by Debian's espeak-ng,
 * as 16-bit little-endian mono PCM in Base64.
 * Usage: Gateway port accessKey secretKey trustStoreFile (port 0 takes any free port)
 */
public class Gateway {

    public static final String TTS_PATH = "/api/lingxiyun/cloud/tts/v1";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final String accessKey;
    private final String secretKey;

    /**
     * Writes its certificate to trustStore as a trusted-certificate entry, which loads without a
     * password, and starts serving.
     */
    public Gateway(int port, String accessKey, String secretKey, File trustStore) throws Exception {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        File keyFile = File.createTempFile("gateway", ".p12");
        keyFile.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "gateway", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-validity", "365", "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", new String(PASSWORD))
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PASSWORD);
        } finally {
            keyFile.delete();
        }
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("gateway", keys.getCertificate("gateway"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(TTS_PATH, this::tts);
        server.start();
    }

    public String getAddress() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void tts(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new TreeMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
            }
            String signature = query.remove("Signature");
            if (!accessKey.equals(query.get("AccessKey"))
                    || !sign(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query).equals(signature)) {
                reply(exchange, 401, error("SIGNATURE_INVALID", "unknown access key or wrong signature"));
                return;
            }
            JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            if (!body.isJsonObject() || !body.getAsJsonObject().has("text")) {
                reply(exchange, 400, error("TEXT_MISSING", "the body has no text"));
                return;
            }
            JsonObject request = body.getAsJsonObject();
            JsonObject session = request.getAsJsonObject("sessionParam");
            int rate = session != null && session.has("sample_rate") ? session.get("sample_rate").getAsInt() : 16000;
            JsonObject data = new JsonObject();
            data.addProperty("data", Base64.getEncoder().encodeToString(speak(request.get("text").getAsString(), rate)));
            JsonObject ok = new JsonObject();
            ok.addProperty("requestId", UUID.randomUUID().toString());
            ok.addProperty("state", "OK");
            ok.addProperty("body", data.toString());
            reply(exchange, 200, ok);
        } catch (Exception e) {
            reply(exchange, 500, error("INTERNAL_ERROR", e.toString()));
        }
    }

    /**
     * Recomputes the signature from the received parameters, already sorted by name.
     */
    private String sign(String method, String path, Map<String, String> parameters) throws GeneralSecurityException {
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            canonical.append(canonical.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(canonical.toString().getBytes(UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(("BC_SIGNATURE&" + secretKey).getBytes(UTF_8), "HmacSHA1"));
        String toSign = method + "\n" + encode(path) + "\n" + HexFormat.of().formatHex(hash);
        return HexFormat.of().formatHex(mac.doFinal(toSign.getBytes(UTF_8)));
    }

    private static String encode(String value) {
        StringBuilder out = new StringBuilder();
        for (byte b : value.getBytes(UTF_8)) {
            char c = (char) (b & 0xff);
            if (c < 128 && Character.isLetterOrDigit(c) || "-_.~".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * espeak-ng speaks the text to a WAV file; Java Sound drops its header and resamples it.
     */
    private static byte[] speak(String text, int rate) throws Exception {
        if (text.isEmpty()) {
            return new byte[0];
        }
        File wav = File.createTempFile("tts", ".wav");
        try {
            Process espeak = new ProcessBuilder("espeak-ng", "-v", "cmn", "-w", wav.getPath(), "--stdin")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream in = espeak.getOutputStream()) {
                in.write(text.getBytes(UTF_8));
            }
            if (espeak.waitFor() != 0) {
                throw new IOException("espeak-ng failed");
            }
            try (AudioInputStream speech = AudioSystem.getAudioInputStream(wav)) {
                return AudioSystem.getAudioInputStream(new AudioFormat(rate, 16, 1, true, false), speech).readAllBytes();
            }
        } finally {
            wav.delete();
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("state", "ERROR");
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        return error;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        Gateway gateway = new Gateway(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        System.out.println("gateway stand-in at " + gateway.getAddress());
    }
}
