/*
 * Starts the real game on a thread of its own with an 800 by 400 window, preferences kept under
 * target/prefs and a name dialog that is answered at once. It then waits for the game to connect
 * to a loopback server socket on port 1893, which the test reads and writes line by line. Tests
 * reach the render thread through probes: onFrame queues a task, render runs one after each drawn
 * frame, and until and untilColour poll through it. The constructor returns only once the game has
 * connected, so read and send work from then on.
 */
package com.zendatra.football;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

// Runs the real game in an LWJGL3 window, as the launcher does, against a server socket that the test holds
class GameRunner extends MyGdxGame {
    private final String savedName;
    private final ServerSocket server;
    private final BufferedReader fromClient;
    private final PrintWriter toClient;
    private final Thread app;
    /**
     * Filled by the test thread and drained by the render thread, hence a concurrent queue.
     */
    private final Queue<FutureTask<?>> probes = new ConcurrentLinkedQueue<>();
    /**
     * Title and default text of the last name dialog, joined by a space; volatile because the
     * render thread writes it and the test thread reads it.
     */
    volatile String dialog;

    // typedName answers the name dialog; null cancels it
    GameRunner(boolean mobile, String savedName, String typedName) throws Exception {
        super(new MyJavaThread(), mobile);
        this.savedName = savedName;
        System.setProperty("server", "127.0.0.1");
        server = new ServerSocket(1893, 5, InetAddress.getByName("127.0.0.1"));
        // accept below gives up with a SocketTimeoutException if the game has not connected within
        // 30 seconds.
        server.setSoTimeout(30000);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(800, 400);
        config.setPreferencesConfig("target/prefs", Files.FileType.Local);
        // Lwjgl3Application runs its loop inside its constructor until the app exits, so it gets
        // its own thread and this constructor can go on to accept the connection.
        app = new Thread(() -> new Lwjgl3Application(this, config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public void getTextInput(Input.TextInputListener listener, String title, String text, String hint) {
                        dialog = title + " " + text;
                        if (typedName != null) {
                            listener.input(typedName);
                        } else {
                            listener.canceled();
                        }
                    }
                };
            }
        });
        app.start();
        // Blocks until the started game opens its connection; the reader and writer below are set
        // only after that.
        Socket client = server.accept();
        // read fails with a SocketTimeoutException after 10 seconds without a line.
        client.setSoTimeout(10000);
        fromClient = new BufferedReader(new InputStreamReader(client.getInputStream()));
        // Autoflush, so each send reaches the game as soon as println returns.
        toClient = new PrintWriter(client.getOutputStream(), true);
    }

    @Override
    public void create() {
        // Flushed to target/prefs/userdata before super.create, so the game starts with this name
        // already saved.
        Gdx.app.getPreferences("userdata").putString("name", savedName).flush();
        super.create();
    }

    @Override
    public void render() {
        super.render();
        // At most one probe runs a frame, after the frame is drawn and on the thread that holds
        // the GL context.
        FutureTask<?> probe = probes.poll();
        if (probe != null) {
            probe.run();
        }
    }

    // Runs the probe on the render thread after a frame is drawn, one probe a frame
    <T> T onFrame(Callable<T> probe) throws Exception {
        FutureTask<T> task = new FutureTask<>(probe);
        probes.add(task);
        // Waits up to 10 seconds for a frame to run the probe: a TimeoutException ends the test if
        // none does, and an exception thrown by the probe comes back wrapped in an
        // ExecutionException.
        return task.get(10, TimeUnit.SECONDS);
    }

    void until(String what, Callable<Boolean> condition) throws Exception {
        // Each pass costs one frame, and the 10 second deadline is checked between passes, so a
        // condition that never holds fails with the given text.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (onFrame(condition)) {
                return;
            }
        }
        fail("never: " + what);
    }

    // Waits until the frame has the colour (0xRRGGBB) at x, y counted from the bottom left
    void untilColour(int x, int y, int rgb) throws Exception {
        until(Integer.toHexString(rgb) + " at " + x + "," + y, () -> {
            byte[] pixel = ScreenUtils.getFrameBufferPixels(x, y, 1, 1, false);
            // The bytes come as RGBA. The first three are packed to 0xRRGGBB and alpha is dropped,
            // so 0x00, 0x70, 0x00 gives 0x007000. The match must be exact.
            return ((pixel[0] & 0xff) << 16 | (pixel[1] & 0xff) << 8 | pixel[2] & 0xff) == rgb;
        });
    }

    String read() throws Exception {
        // Null once the game has closed its end of the connection.
        return fromClient.readLine();
    }

    void send(String line) {
        toClient.println(line);
    }

    void exit() throws Exception {
        // Asks the game loop to stop, waits up to 10 seconds for its thread, then closes the
        // listening socket.
        Gdx.app.exit();
        app.join(10000);
        server.close();
    }
}
