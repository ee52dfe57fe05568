package com.welsalor.Limkokwing;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;

/**
 * Starts stubs/server/StubServer.java in its own JVM, once per test JVM, unless 127.0.0.1:443
 * already answers; it stops with the test JVM. (Inside the test JVM the JDK's TLS server hangs
 * under Robolectric's Conscrypt.) Its settings come from surefire's stubserver.* properties.
 */
public final class StubServerProcess {
    private StubServerProcess() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (accepts()) return;
        ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                System.getProperty("stubserver.source"), "--port", "443",
                "--keystore", System.getProperty("stubserver.keystore"), "--data", System.getProperty("stubserver.data"),
                "--exit-with", String.valueOf(ProcessHandle.current().pid())).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("stubserver.log"))));
        Process p = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            p.descendants().forEach(ProcessHandle::destroy);
            p.destroy();
        }));
        long deadline = System.currentTimeMillis() + 30_000;
        while (!accepts()) {
            if (!p.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stub server not up; see " + System.getProperty("stubserver.log"));
            }
            Thread.sleep(50);
        }
    }

    private static boolean accepts() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
