package adbd;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import unnamed.PairingTask;

/**
 * Stand-in for the device's ADB daemon (adbd) with wireless debugging on, as the app's PairingTask
 * reaches it; plain Java, no Robolectric. It listens on two loopback ports. The pairing port (the
 * "Pair device with pairing code" dialog) shows a random six-digit {@link #code}, accepts a
 * PeerInfo sealed with it and remembers that key, and drops a connection whose code is wrong
 * ({@link #refusedCodes}). The connect port speaks the adb wire protocol (CNXN, STLS upgrade, TLS
 * that admits only paired keys, OPEN "shell:") and runs "pm grant PACKAGE PERMISSION" by recording
 * the grant in {@link #granted}.
 */
public final class AdbDaemon implements Closeable {
    public final String code = String.format("%06d", new SecureRandom().nextInt(1000000));
    public final Set<String> pairedKeys = ConcurrentHashMap.newKeySet();
    public final Map<String, Set<String>> granted = new ConcurrentHashMap<>();
    public final AtomicInteger refusedCodes = new AtomicInteger();
    final X509Certificate cert;
    final SSLContext connectTls;
    final SSLServerSocket pairing;
    final ServerSocket connect;

    public AdbDaemon() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        cert = PairingTask.certificate(key);
        connectTls = PairingTask.tls(key, cert, new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!pairedKeys.contains(keyOf(chain[0]))) throw new CertificateException("Key not paired");
            }

            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        pairing = (SSLServerSocket) PairingTask.tls(key, cert, PairingTask.TRUST_ALL).getServerSocketFactory()
                .createServerSocket(0, 50, loopback);
        pairing.setNeedClientAuth(true);
        connect = new ServerSocket(0, 50, loopback);
        serve(pairing);
        serve(connect);
    }

    public int pairPort() {
        return pairing.getLocalPort();
    }

    public int connectPort() {
        return connect.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        pairing.close();
        connect.close();
    }

    static String keyOf(X509Certificate cert) {
        return Base64.getEncoder().encodeToString(cert.getPublicKey().getEncoded());
    }

    private void serve(ServerSocket server) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                // Each port serves one connection at a time on its single thread, whereas a real
                // adbd accepts several at once; a client that stalls holds the port until the
                // 15-second read timeout.
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(15000);
                    if (server == pairing) pair((SSLSocket) socket);
                    else connect(socket);
                } catch (Exception e) {
                    // A failed or closed connection; the port keeps listening.
                }
            }
        }, "adbd-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void pair(SSLSocket socket) throws Exception {
        socket.startHandshake();
        byte[] key = PairingTask.pairingKey(code, cert.getEncoded(), socket.getSession().getPeerCertificates()[0].getEncoded());
        byte[] info;
        try {
            info = PairingTask.open(key, PairingTask.readPacket(new DataInputStream(socket.getInputStream())));
        } catch (GeneralSecurityException e) {
            refusedCodes.incrementAndGet();
            return;
        }
        if (info[0] != PairingTask.RSA_PUB_KEY) return;
        pairedKeys.add(new String(info, 1, info.length - 1, StandardCharsets.UTF_8).split("[ \0]")[0]);
        PairingTask.writePacket(new DataOutputStream(socket.getOutputStream()),
                PairingTask.seal(key, PairingTask.peerInfo(PairingTask.DEVICE_GUID, "adb-stand-in")));
    }

    private void connect(Socket plain) throws Exception {
        var in = new DataInputStream(plain.getInputStream());
        int[] head = new int[3];
        PairingTask.read(in, head);
        if (head[0] != PairingTask.CNXN) return;
        PairingTask.send(plain.getOutputStream(), PairingTask.STLS, 0x01000000, 0, new byte[0]);
        PairingTask.read(in, head);
        if (head[0] != PairingTask.STLS) return;
        try (var socket = (SSLSocket) connectTls.getSocketFactory().createSocket(plain, "127.0.0.1", plain.getPort(), true)) {
            socket.setUseClientMode(false);
            socket.setNeedClientAuth(true);
            socket.startHandshake();
            in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            PairingTask.send(out, PairingTask.CNXN, 0x01000001, 256 * 1024,
                    "device::ro.product.name=adbd-stand-in;\0".getBytes(StandardCharsets.UTF_8));
            for (int stream = 1; ; ) {
                byte[] data = PairingTask.read(in, head);
                if (head[0] == PairingTask.CLSE) return;
                if (head[0] != PairingTask.OPEN) continue;
                int local = head[1], remote = stream++;
                PairingTask.send(out, PairingTask.OKAY, remote, local, new byte[0]);
                byte[] output = run(new String(data, StandardCharsets.UTF_8).replace("\0", "")).getBytes(StandardCharsets.UTF_8);
                if (output.length > 0) PairingTask.send(out, PairingTask.WRTE, remote, local, output);
                PairingTask.send(out, PairingTask.CLSE, remote, local, new byte[0]);
            }
        }
    }

    /** Runs one service request: only "shell:" with "pm grant PACKAGE PERMISSION" does something. */
    private String run(String service) {
        // Unlike a real adbd shell, which executes any command, nothing runs here: a four-word pm
        // grant is only recorded in granted, with no permission changed, and every other shell
        // command gets a not-found reply.
        if (!service.startsWith("shell:")) return "error: unknown service " + service + "\n";
        String command = service.substring(6).trim();
        String[] words = command.split("\\s+");
        if (words.length == 4 && words[0].equals("pm") && words[1].equals("grant")) {
            granted.computeIfAbsent(words[2], p -> ConcurrentHashMap.newKeySet()).add(words[3]);
            return "";
        }
        return "/system/bin/sh: " + words[0] + ": inaccessible or not found\n";
    }
}
