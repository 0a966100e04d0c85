/*
 * `run` wraps `pairAndGrant` for PairingService. `pairAndGrant` makes one RSA key and a
 * self-signed certificate and builds one TLS context from them, then pairs on the pairing port and
 * reuses that context on the connect port. The daemon therefore sees the certificate it has just
 * paired. All work blocks on sockets with 15 s read timeouts, so it must run off the main thread.
 * The static helpers handle adb message framing (`send`/`read`), pairing packet framing
 * (`writePacket`/`readPacket`), sealing (`pairingKey`, `seal`, `open`) and certificate building
 * (`certificate`, `der`).
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.adb.PairingService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Pairs with the device's ADB daemon (wireless debugging) on the pairing port with the six-digit
 * code, connects on the connect port and grants this app READ_LOGS through the shell service.
 *
 * The pairing port speaks TLS 1.3 and adb's pairing packets (version, type, size) carrying an
 * AES-128-GCM sealed PeerInfo of 8192 bytes. Where adb derives that key with SPAKE2 over the TLS
 * exporter (neither is in the JDK), the key here is HKDF-SHA256 of the code salted with both TLS
 * certificates. The connect port speaks the adb wire protocol: CNXN, the STLS upgrade to TLS with
 * the paired key's certificate, then OPEN of "shell:".
 */
public final class PairingTask implements Runnable {
    /**
     * adb message command codes, written and read as little-endian ints; `send` writes the bitwise
     * complement of the command as the magic field.
     */
    public static final int CNXN = 0x4e584e43, STLS = 0x534c5453, OPEN = 0x4e45504f, OKAY = 0x59414b4f,
            WRTE = 0x45545257, CLSE = 0x45534c43;
    /**
     * PEER_INFO is the pairing packet type that `writePacket` writes. RSA_PUB_KEY and DEVICE_GUID
     * are PeerInfo types: ours is sent as a public key, and the daemon's reply must be a device
     * GUID.
     */
    public static final int PEER_INFO = 1, RSA_PUB_KEY = 0, DEVICE_GUID = 1;
    /**
     * Accepts every certificate chain without checks; `pairingKey` mixes in the server certificate
     * that the handshake returned.
     */
    public static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {}
        @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {}
        @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    };

    public final PairingService service;
    public final int connectPort;
    public final int pairPort;
    public final String code;

    public PairingTask(PairingService service, int connectPort, int pairPort, String code) {
        this.service = service;
        this.connectPort = connectPort;
        this.pairPort = pairPort;
        this.code = code;
    }

    @Override
    public void run() {
        int result = pairAndGrant(service, connectPort, pairPort, code);
        // 0 means granted; any other value is a string resource id, shown as a toast only if the
        // thread was not interrupted.
        if (result == 0) {
            service.stopSelf();
        } else if (!Thread.currentThread().isInterrupted()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(service, result, Toast.LENGTH_LONG).show();
                // The prompt is posted again so that another code can be entered.
                service.updateNotification(service.pairingController.discoveredPorts);
            });
        }
    }

    /** Returns 0 once READ_LOGS is granted, else the text to show: a refused code or an error. */
    public static int pairAndGrant(Context context, int connectPort, int pairPort, String code) {
        try {
            // A fresh 2048-bit RSA key is made on each call, so a retry with a new code pairs a
            // new key.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair key = generator.generateKeyPair();
            X509Certificate cert = certificate(key);
            // One context serves both ports, so the connect port's TLS upgrade presents the
            // certificate that was just paired.
            SSLContext tls = tls(key, cert, TRUST_ALL);
            // A refused code gives the invalid-code text. Any exception, including a reply that
            // fails to open, falls through to the generic error.
            if (!pair(tls, cert, pairPort, code)) return R.string.toast_pairing_code_invalid;
            String output = shell(tls, connectPort,
                    "pm grant " + context.getPackageName() + " android.permission.READ_LOGS");
            // pm grant prints nothing when it succeeds.
            if (output.trim().isEmpty()) return 0;
            // Non-empty output, such as an error line from pm, is logged and reported as the
            // generic error.
            Log.w("PenStarPairing", "Grant failed: " + output);
        } catch (Exception e) {
            Log.w("PenStarPairing", "Pairing failed", e);
        }
        return R.string.toast_pairing_error;
    }

    /** Sends this key's PeerInfo sealed with the code; false when the daemon refuses the code. */
    static boolean pair(SSLContext tls, X509Certificate cert, int port, String code) throws Exception {
        // The pairing port is reached on the loopback address, so only a daemon on this device is
        // paired.
        try (var socket = (SSLSocket) tls.getSocketFactory().createSocket(InetAddress.getLoopbackAddress(), port)) {
            // With a 15 s read timeout, a daemon that never answers ends in
            // SocketTimeoutException, which is reported as the generic error.
            socket.setSoTimeout(15000);
            // The handshake must finish before the key is derived, because it supplies the peer
            // certificate.
            socket.startHandshake();
            // The server certificate goes first, then ours; swapping the order changes the key.
            byte[] key = pairingKey(code, socket.getSession().getPeerCertificates()[0].getEncoded(), cert.getEncoded());
            var out = new DataOutputStream(socket.getOutputStream());
            // The PeerInfo text is the Base64 of the X.509-encoded public key, followed by a space
            // and a fixed label.
            writePacket(out, seal(key, peerInfo(RSA_PUB_KEY, Base64.getEncoder().encodeToString(
                    cert.getPublicKey().getEncoded()) + " PenStar")));
            byte[] reply;
            // A daemon that closes the stream instead of replying is taken as a refused code.
            try {
                reply = readPacket(new DataInputStream(socket.getInputStream()));
            } catch (EOFException e) {
                return false;
            }
            // The reply is opened with the same key. A failed tag check throws, and a reply of
            // another PeerInfo type returns false.
            return open(key, reply)[0] == DEVICE_GUID;
        }
    }

    /** Runs a command through the daemon's shell service and returns its output. */
    static String shell(SSLContext tls, int port, String command) throws Exception {
        // The connection starts as plain TCP, because the adb handshake begins unencrypted and is
        // upgraded to TLS on the same socket.
        try (var plain = new Socket(InetAddress.getLoopbackAddress(), port)) {
            plain.setSoTimeout(15000);
            // The CNXN payload is NUL-terminated, as adb strings are; the daemon's first reply
            // must be STLS.
            send(plain.getOutputStream(), CNXN, 0x01000001, 256 * 1024, "host::\0".getBytes(StandardCharsets.UTF_8));
            int[] head = new int[3];
            read(new DataInputStream(plain.getInputStream()), head);
            if (head[0] != STLS) throw new IOException("Daemon did not ask for TLS");
            // STLS is answered before the TLS handshake begins on the same stream.
            send(plain.getOutputStream(), STLS, 0x01000000, 0, new byte[0]);
            // The TLS socket wraps the plain one with autoClose true, so closing it also closes
            // the TCP socket; the two try blocks close in reverse order.
            try (var socket = (SSLSocket) tls.getSocketFactory().createSocket(plain, "127.0.0.1", port, true)) {
                socket.startHandshake();
                var in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                // After TLS, the daemon must send its CNXN; any other command aborts.
                read(in, head);
                if (head[0] != CNXN) throw new IOException("Daemon did not connect");
                // Local stream id 1 is used for the only stream. The daemon's id arrives in arg0
                // of each message and is echoed back as arg1.
                send(out, OPEN, 1, 0, ("shell:" + command + "\0").getBytes(StandardCharsets.UTF_8));
                var output = new ByteArrayOutputStream();
                // Messages other than WRTE and CLSE, such as the daemon's OKAY after OPEN, are
                // skipped. Without a CLSE, the 15 s timeout ends the loop with an exception.
                while (true) {
                    byte[] data = read(in, head);
                    if (head[0] == WRTE) {
                        output.write(data, 0, data.length);
                        // Each WRTE is acknowledged with OKAY so that the daemon sends the next
                        // one.
                        send(out, OKAY, 1, head[1], new byte[0]);
                    } else if (head[0] == CLSE) {
                        // The close is echoed back, then the collected bytes are decoded as UTF-8.
                        send(out, CLSE, 1, head[1], new byte[0]);
                        return new String(output.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    /** Reads one adb message: head gets command, arg0 and arg1; returns the payload. */
    public static byte[] read(DataInputStream in, int[] head) throws IOException {
        // The 24-byte header holds six little-endian ints: command, arg0, arg1, payload length,
        // then two more that are read but not used.
        byte[] header = new byte[24];
        in.readFully(header);
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3; i++) head[i] = b.getInt();
        byte[] data = new byte[b.getInt()];
        // `readFully` blocks until the whole payload arrives, or throws EOFException if the stream
        // ends first.
        in.readFully(data);
        return data;
    }

    public static void send(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        // The checksum is the sum of the unsigned payload bytes; e.g. bytes 0xFF and 0x01 give
        // 256.
        int sum = 0;
        for (byte x : data) sum += x & 0xff;
        // Field order: command, arg0, arg1, length, checksum, magic (~command), then the payload.
        out.write(ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(command).putInt(arg0)
                .putInt(arg1).putInt(data.length).putInt(sum).putInt(~command).put(data).array());
        out.flush();
    }

    public static void writePacket(DataOutputStream out, byte[] payload) throws IOException {
        // Pairing packets use their own framing: version byte 1, the type byte, then a big-endian
        // int length from DataOutputStream.
        out.writeByte(1);
        out.writeByte(PEER_INFO);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    public static byte[] readPacket(DataInputStream in) throws IOException {
        // The version and type bytes are read and discarded; the length that follows is
        // big-endian.
        in.readUnsignedByte();
        in.readUnsignedByte();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        return payload;
    }

    public static byte[] peerInfo(int type, String data) {
        // A PeerInfo is always 8192 bytes: the type at index 0, the data from index 1 cut to 8191
        // bytes, and the rest zero. A sealed PeerInfo is therefore 12 + 8192 + 16 = 8220 bytes.
        byte[] info = new byte[8192];
        info[0] = (byte) type;
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, info, 1, Math.min(bytes.length, 8191));
        return info;
    }

    /** HKDF-SHA256 of the code, salted with the server's then the client's certificate. */
    public static byte[] pairingKey(String code, byte[] serverCert, byte[] clientCert) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Extract step: HMAC keyed with the two certificates concatenated, taken over the code,
        // gives the pseudorandom key.
        mac.init(new SecretKeySpec(ByteBuffer.allocate(serverCert.length + clientCert.length).put(serverCert)
                .put(clientCert).array(), "HmacSHA256"));
        // Expand step: HMAC with that key over the info string and counter byte 1 gives the first
        // 32-byte block, cut to 16 bytes for AES-128.
        mac.init(new SecretKeySpec(mac.doFinal(code.getBytes(StandardCharsets.UTF_8)), "HmacSHA256"));
        mac.update("adb pairing_auth aes-128-gcm key".getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(mac.doFinal(new byte[] {1}), 16);
    }

    public static byte[] seal(byte[] key, byte[] data) throws GeneralSecurityException {
        // Every seal gets a new random 12-byte IV, sent in front of the ciphertext so that `open`
        // can read it back.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        // Result layout: the IV, then the ciphertext with GCM's 16-byte tag appended.
        return ByteBuffer.allocate(12 + sealed.length).put(iv).put(sealed).array();
    }

    /** Opens a sealed payload; throws when it was sealed with another key (another code). */
    public static byte[] open(byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV. The tag check in `doFinal` throws AEADBadTagException for
        // a wrong key or altered data.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }

    public static SSLContext tls(KeyPair key, X509Certificate cert, X509TrustManager trust) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // `load(null, null)` creates the key store empty in memory.
        store.load(null, null);
        // The same password protects the entry and unlocks it in the key manager.
        store.setKeyEntry("adb", key.getPrivate(), "adb".toCharArray(), new Certificate[] {cert});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "adb".toCharArray());
        // TLS 1.3 is pinned for both ports; the null SecureRandom selects the default source.
        SSLContext context = SSLContext.getInstance("TLSv1.3");
        context.init(keys.getKeyManagers(), new TrustManager[] {trust}, null);
        return context;
    }

    /** A self-signed X.509 v3 certificate (CN=adb, SHA256withRSA) for the key, written in DER. */
    public static X509Certificate certificate(KeyPair key) throws GeneralSecurityException {
        // The signature algorithm identifier, an OID with a NULL parameter, is used both inside
        // the TBS part and in the outer certificate.
        byte[] algorithm = der(0x30, der(0x06, new byte[] {0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 1, 1, 11}),
                new byte[] {5, 0});
        // Issuer and subject are this same name, which makes the certificate self-signed.
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] {0x55, 4, 3}), der(0x0c, "adb".getBytes(StandardCharsets.UTF_8)))));
        byte[] validity = der(0x30, der(0x17, "250101000000Z".getBytes(StandardCharsets.US_ASCII)),
                der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII)));
        // TBS order: explicit [0] version value 2 (v3), serial number 1, algorithm, issuer,
        // validity, subject, then the public key's X.509 encoding as SubjectPublicKeyInfo.
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[] {2})), der(0x02, new byte[] {1}), algorithm, name,
                validity, name, key.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key.getPrivate());
        signature.update(tbs);
        byte[] sig = signature.sign();
        // A BIT STRING starts with the count of unused bits, here 0, before the signature bytes.
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        // Parsing the DER through CertificateFactory gives a standard X509Certificate that the key
        // store accepts.
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der(0x30, tbs, algorithm, der(0x03, bits))));
    }

    /**
     * Concatenates the parts and prefixes them with the tag and the DER length.
     */
    private static byte[] der(int tag, byte[]... parts) {
        var body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.write(part, 0, part.length);
        int n = body.size();
        var out = new ByteArrayOutputStream();
        out.write(tag);
        // Length forms: short for up to 127, 0x81 plus one byte up to 255, 0x82 plus two bytes
        // above that; e.g. 300 gives 82 01 2C, since `write(int)` keeps only the low 8 bits.
        if (n > 255) out.write(0x82);
        else if (n > 127) out.write(0x81);
        if (n > 255) out.write(n >> 8);
        out.write(n);
        out.write(body.toByteArray(), 0, n);
        return out.toByteArray();
    }
}
