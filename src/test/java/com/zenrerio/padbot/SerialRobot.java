package com.zenrerio.padbot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The robot on the serial port: socat makes a pseudo-terminal linked at /dev/ttyMT1 and hands its
 * other end to this class over a local TCP port.
 */
class SerialRobot implements AutoCloseable {

    static final File DEVICE = new File("/dev/ttyMT1");

    private final Process socat;
    private final Socket robotEnd;

    SerialRobot() throws Exception {
        socat = new ProcessBuilder("socat", "PTY,link=" + DEVICE + ",raw,echo=0", "TCP-LISTEN:9081,reuseaddr,bind=localhost")
                .inheritIO().start();
        robotEnd = connectWhenListening(9081, 10000);
        robotEnd.setSoTimeout(5000);
    }

    /** Connects to a port on this machine once a server listens there, waiting at most timeoutMillis. */
    static Socket connectWhenListening(int port, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            try {
                return new Socket("localhost", port);
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end) {
                    throw notYet;
                }
                Thread.sleep(50);
            }
        }
    }

    /** The next instruction the SDK wrote, up to and with its closing "n". */
    String readInstruction() throws IOException {
        StringBuilder instruction = new StringBuilder();
        InputStream in = robotEnd.getInputStream();
        int c;
        while ((c = in.read()) != -1) {
            instruction.append((char) c);
            if (c == 'n') {
                break;
            }
        }
        return instruction.toString();
    }

    void reply(String frame) throws IOException {
        robotEnd.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
        robotEnd.getOutputStream().flush();
    }

    void setReadTimeout(int millis) throws IOException {
        robotEnd.setSoTimeout(millis);
    }

    @Override
    public void close() throws Exception {
        robotEnd.close();
        socat.destroy();
        socat.waitFor();
    }
}
