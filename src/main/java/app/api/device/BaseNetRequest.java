/*
 * Sends JSON requests to a backend over HTTP and retries them on a background thread, then hands
 * the final answer back on the main thread. A subclass starts a RequestTask, whose loop calls the
 * subclass's buildBody once per attempt; buildBody is expected to call doPost or doPostWithAuth,
 * which wrap the fields in a signed envelope, pass it through the static Cipher and return the raw
 * response text. The loop parses that text and uses the body's code to stop, switch server or
 * follow a redirect, then posts the parsed object to handleResult through the main-looper Handler.
 * The HostResolver, Cipher and redirectHost are static and shared by every instance, while
 * retryCount, servers and serverIndex belong to one instance.
 */
package app.api.device;

import app.util.DigestUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetRequest {
    /**
     * initServers lists the first host three times and the second once.
     */
    protected static final String[] HOSTS = {"api1.backend.example", "api2.backend.example"};
    /**
     * Must be set through setCipher before requests; encryptBody, hashParam and decryptParam all
     * call it directly.
     */
    private static Cipher cipher;
    private static BaseNetRequest.HostResolver hostResolver;
    /**
     * Bound to the main looper, so handleResult runs on the main thread whatever thread made the
     * request.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Because it is static, a code-222 redirect taken by one instance sends every later request
     * from every instance to that host, ahead of the resolver, until it is set back to empty.
     */
    protected static String redirectHost = "";
    protected String server;
    protected int retryCount = 0;
    /**
     * Only doPost updates this: it holds the last response text, or the HTTP status as a string
     * after a non-200 reply.
     */
    public static String lastResponse = "";
    protected List servers = new ArrayList();
    /**
     * Not reset between tasks, so a new task on the same instance starts on whichever server the
     * previous one ended on.
     */
    protected int serverIndex = 0;

    /**
     * Must be set before the first request: if it is null, the resolve call throws inside doPost's
     * try block and the method returns an empty string.
     */
    public static void setHostResolver(HostResolver h) {
        hostResolver = h;
    }

    public static void setCipher(Cipher c) {
        cipher = c;
    }

    /**
     * The loop increments retryCount before each attempt, so it makes at most four attempts
     * (counts 1 to 4).
     */
    protected boolean shouldRetry() {
        return retryCount < 4;
    }

    /**
     * With the list [h0, h0, h0, h1] and starting at index 0, three switches reach index 3 (h1)
     * and a fourth wraps to 0. A four-attempt loop therefore tries the first host three times and
     * the second once.
     */
    protected void switchServer() {
        ++this.serverIndex;
        if(this.serverIndex < this.servers.size()) {
            this.setServer((String)this.servers.get(this.serverIndex));
        } else {
            this.serverIndex = 0;
            this.setServer((String)this.servers.get(0));
        }
    }

    /**
     * Returns the UTF-8 response body, or an empty string on a non-200 status or any exception.
     * The keys of fields must be Strings, because each key is cast while it is copied into the
     * JSON body.
     */
    public String doPost(HashMap fields, String method) {
        String result = "";
        BufferedInputStream in = null;
        ByteArrayOutputStream memoryStream = null;

        try {
            JSONObject body = new JSONObject();
            for (String key : (Set<String>) fields.keySet()) {
                body.put(key, fields.get(key));
            }

            // nonceStr is a new DigestUtils.randomUuid value and expires is the current time in
            // milliseconds. The signature is DigestUtils.sha1 of expires followed by the nonce, so
            // expires 1000 and nonce "ab" sign the text "1000ab".
            JSONObject header = new JSONObject();
            String nonce = DigestUtils.randomUuid();
            header.put("nonceStr", nonce);
            long expires = System.currentTimeMillis();
            header.put("expires", String.valueOf(expires));
            String sign_str = expires + nonce;
            header.put("signature", DigestUtils.sha1(sign_str));
            // header and body go in as JSON strings rather than nested objects, so each value is
            // itself a JSON text.
            JSONObject envelope = new JSONObject();
            envelope.put("header", header.toString());
            envelope.put("body", body.toString());
            // Host order: the resolver's answer for server, falling back to server when that
            // answer is null or empty; a non-empty redirectHost overrides both.
            String host = this.hostResolver.resolve(this.server, 2000);
            if(host == null || "".equals(host)) {
                host = this.server;
            }

            if(!"".equals(this.redirectHost)) {
                host = this.redirectHost;
            }

            String requestUrl = "http://" + host + ":" + 8090 + "/" + method;
            Log.i("BaseNetRequest", "dopost:" + method + " server:" + this.server + "->" + host);
            // the whole envelope is encrypted before it is sent
            String payload = this.encryptBody(envelope.toString());
            HttpURLConnection conn = (HttpURLConnection)(new URL(requestUrl)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            // This is the UTF-8 byte count of the encrypted payload, which can exceed its
            // character count.
            conn.setRequestProperty("Content-Length", String.valueOf(payload.getBytes("utf-8").length));
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            out.write(payload.getBytes("utf-8"));
            out.flush();
            out.close();
            if(conn.getResponseCode() != 200) {
                Log.i("BaseNetRequest", "HttpPost request failed1:" + conn.getResponseCode());
                lastResponse = String.valueOf(conn.getResponseCode());
                return result;
            }

            in = new BufferedInputStream(conn.getInputStream());
            memoryStream = new ByteArrayOutputStream();
            // The whole stream is buffered before decoding, so a multi-byte UTF-8 character split
            // across 512-byte chunks still decodes correctly.
            byte[] buffer = new byte[512];

            int count;
            while((count = in.read(buffer)) != -1) {
                memoryStream.write(buffer, 0, count);
            }

            result = new String(memoryStream.toByteArray(), "utf-8");
            lastResponse = result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("BaseNetRequest", "HttpPost request failed2:" + e.getMessage());
            return result;
        } finally {
            if(in != null) {
                try {
                    in.close();
                    memoryStream.close();
                } catch (IOException ignored) {
                }
            }

        }

        return result;
    }

    /**
     * Works like doPost, but also sends accessToken as given in the authorization header and logs
     * the full URL. Unlike doPost, it leaves lastResponse untouched.
     */
    public String doPostWithAuth(HashMap fields, String method, String accessToken) {
        String result = "";
        BufferedInputStream in = null;
        ByteArrayOutputStream memoryStream = null;

        try {
            JSONObject body = new JSONObject();
            for (String key : (Set<String>) fields.keySet()) {
                body.put(key, fields.get(key));
            }
            JSONObject header = new JSONObject();
            String nonce = DigestUtils.randomUuid();
            header.put("nonceStr", nonce);
            long expires = System.currentTimeMillis();
            header.put("expires", String.valueOf(expires));
            String sign_str = expires + nonce;
            header.put("signature", DigestUtils.sha1(sign_str));
            JSONObject envelope = new JSONObject();
            envelope.put("header", header.toString());
            envelope.put("body", body.toString());
            String host = this.hostResolver.resolve(this.server, 2000);
            if(host == null || "".equals(host)) {
                host = this.server;
            }
            if(!"".equals(this.redirectHost)) {
                host = this.redirectHost;
            }
            String requestUrl = "http://" + host + ":" + 8090 + "/" + method;
            Log.i("BaseNetRequest", "dopost:" + method + " server:" + this.server + "->" + host);
            Log.i("BaseNetRequest", requestUrl);
            // the whole envelope is encrypted before it is sent
            String payload = this.encryptBody(envelope.toString());
            HttpURLConnection conn = (HttpURLConnection)(new URL(requestUrl)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("authorization", accessToken);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Length", String.valueOf(payload.getBytes("utf-8").length));
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            out.write(payload.getBytes("utf-8"));
            out.flush();
            out.close();
            if(conn.getResponseCode() != 200) {
                Log.i("BaseNetRequest", "HttpPost request failed1:" + conn.getResponseCode());

                return result;
            }

            in = new BufferedInputStream(conn.getInputStream());
            memoryStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];

            int count;
            while((count = in.read(buffer)) != -1) {
                memoryStream.write(buffer, 0, count);
            }

            result = new String(memoryStream.toByteArray(), "utf-8");
        } catch (Exception e) {
            Log.i("BaseNetRequest", "HttpPost request failed2:" + e.getMessage());

            return result;
        } finally {
            if(in != null) {
                try {
                    in.close();
                    memoryStream.close();
                } catch (IOException ignored) {
                }
            }

        }

        return result;
    }

    /**
     * Subclasses use this both for the whole envelope and for single field values, such as the
     * password in DeviceAddRequest.
     */
    protected String encryptBody(String body) {
        return this.cipher.encrypt(body);
    }

    protected void setServer(String host) {
        this.server = host;
    }

    /**
     * Runs on the task thread once per attempt, and its return value is parsed as the server's
     * JSON response. An implementation should therefore perform the request and return the
     * response text.
     */
    protected abstract String buildBody(RequestParams params);

    /**
     * Runs on the main thread with the last parsed response, or with {"errcode":999} when no
     * attempt produced parseable JSON.
     */
    protected abstract void handleResult(JSONObject response);

    /**
     * Clearing first makes a repeated call start over instead of appending a second set of hosts.
     */
    protected void initServers() {
        this.servers.clear();
        this.serverIndex = 0;
        this.servers.add(HOSTS[0]);
        this.servers.add(HOSTS[0]);
        this.servers.add(HOSTS[0]);
        this.servers.add(HOSTS[1]);
        this.setServer((String)this.servers.get(this.serverIndex));
    }

    public BaseNetRequest() {
        this.initServers();
    }

    protected String hashParam(String param) {
        return this.cipher.hash(param);
    }

    protected String decryptParam(String param) {
        return this.cipher.decrypt(param);
    }

    public interface HostResolver {
        String resolve(String host, int timeout);
    }

    public interface Cipher {
        String encrypt(String text);

        String decrypt(String text);

        String hash(String text);
    }

    /**
     * Runs one request on its own thread. The owner is held weakly, while retryCount, switchServer
     * and mainHandler come from the enclosing instance.
     */
    protected class RequestTask {
        public BaseNetRequest.RequestParams request;
        private WeakReference owner;
        private Thread thread = null;
        private Runnable loopRunner = new Runnable() {
            public void run() {
                JSONObject obj = null;
                // A body code other than -1 or 222 ends the loop at once. A code of -1 or 222, a
                // missing body or code, or unparseable text each lead to switchServer and another
                // attempt, up to four.
                BaseNetRequest.this.retryCount = 0;

                while(BaseNetRequest.this.shouldRetry()) {
                    ++BaseNetRequest.this.retryCount;
                    String json = ((BaseNetRequest)RequestTask.this.owner.get()).buildBody(RequestTask.this.request);

                    try {
                        // obj keeps the last response that parsed, so after four attempts it may
                        // hold an earlier -1 or 222 answer even if later responses failed to
                        // parse.
                        obj = new JSONObject(json);
                        if(obj.has("body")) {
                            Log.i("BaseNetRequest", "request success:" + json);
                            JSONObject body = obj.getJSONObject("body");
                            if(body.has("code")) {
                                int code = body.getInt("code");
                                if(code != 0) {
                                    Log.i("BaseNetRequest", "request warn:" + body.toString());
                                }

                                if(code != -1 && code != 222) {
                                    break;
                                }

                                if(code == 222) {
                                    // The redirect is stored in the static field, so the next
                                    // attempt and all later requests on any instance go to this
                                    // host.
                                    BaseNetRequest.redirectHost = body.getString("data");
                                }
                            }
                        } else {
                            Log.i("BaseNetRequest", "request failed:" + json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BaseNetRequest.this.switchServer();
                }

                // obj is null only when every attempt failed to parse, and the placeholder still
                // gives handleResult a non-null object.
                if(obj == null) {
                    try {
                        obj = new JSONObject("{\"errcode\":999}");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                final JSONObject result = obj;
                // The owner is looked up again through the weak reference when the posted callback
                // runs on the main thread.
                BaseNetRequest.this.mainHandler.post(new Runnable() {
                    public void run() {
                        ((BaseNetRequest)RequestTask.this.owner.get()).handleResult(result);
                    }
                });
            }
        };

        /**
         * A Thread can be started only once, so each RequestTask carries out one request loop.
         */
        public void start() {
            this.thread.start();
        }

        public RequestTask(BaseNetRequest.RequestParams request, WeakReference owner) {
            this.request = request;
            this.owner = owner;
            this.thread = new Thread(this.loopRunner);
        }
    }

    /**
     * Subclasses add their own fields here, and buildBody casts the parameters back to that
     * subclass.
     */
    protected abstract class RequestParams {
    }
}
