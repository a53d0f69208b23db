package net.pelretro.gateway;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/* The IoT platform of the tests: a loopback server on the boot server port that keeps the lines
 * the hubiss stack sends and sends it control and policy lines. */
class Platform {
	final List<String> lines = new CopyOnWriteArrayList<String>();
	private final BlockingQueue<String> unread = new LinkedBlockingQueue<String>();
	private volatile PrintWriter out;

	Platform() throws IOException {
		ServerSocket server = new ServerSocket(8088, 50, InetAddress.getLoopbackAddress());
		Thread accepter = new Thread(() -> accept(server));
		accepter.setDaemon(true);
		accepter.start();
	}

	private void accept(ServerSocket server) {
		try {
			while (true) {
				Socket socket = server.accept();
				out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
					unread.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* starts the stack of the mode as the gateway does and lets it publish at once */
	Platform stack(int mode) throws InterruptedException {
		Thread stack = new Thread(() -> new IoTInitializer(mode).runProgram());
		stack.setDaemon(true);
		stack.start();
		expect("update 0 /99/-/1 " + mode);
		IoTMain.isHeritOn = true;
		return this;
	}

	/* waits for the next line that matches, passing over the others */
	String expect(String regex) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		for (String line; (line = unread.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (line.matches(regex)) {
				return line;
			}
		}
		throw new AssertionError("the platform got no " + regex + " in " + lines);
	}

	void send(String line) {
		out.println(line);
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
