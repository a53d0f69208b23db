/*
 * Tests each socket reader on its own. feed connects the reader to a loopback socket and writes
 * strings with writeUTF. Each test sends one malformed string and then a valid one, and waits
 * until the valid one takes effect, so the reader must skip the first string and keep reading.
 */
package net.pelretro.gateway;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.function.Function;

import org.junit.Test;

public class SocketReadersTest {
	/* connects a reader to a loopback socket and writes it the strings */
	private static void feed(Function<Socket, Runnable> reader, String... strings) throws Exception {
		// Port 0 takes any free port. Only the server socket is closed here, so the client and the
		// accepted socket stay open for the reader.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
			// A daemon thread, so a reader still blocked on its socket does not keep the JVM alive
			// after the test.
			Thread thread = new Thread(reader.apply(server.accept()));
			thread.setDaemon(true);
			thread.start();
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			for (String string : strings) {
				out.writeUTF(string);
			}
		}
	}

	@Test
	public void beaconThreadSkipsMajorZero() throws Exception {
		LinkedList<DS_Beacon> list = new LinkedList<DS_Beacon>();
		// With major 0 the first string must add nothing, so a list of size 1 holds only the
		// second beacon.
		feed(socket -> new BeaconThread(socket, list, new Object()),
				"x;0;1;-59;AA:BB:CC:DD:EE:FF;-70", "x;10234;1;-59;AA:BB:CC:DD:EE:FF;-70");
		Platform.waitUntil(() -> list.size() == 1);
		assertEquals("10AABBCC", list.get(0).serial);
	}

	@Test
	public void gasAduThreadSkipsAShortId() throws Exception {
		DS_BlunoGas gas = new DS_BlunoGas();
		gas.blunoId = "D03972C4";
		LinkedList<DS_BlunoGas> list = new LinkedList<DS_BlunoGas>();
		list.add(gas);
		// The stored blunoId is only the first eight characters of the id in the second string,
		// yet that string must still set gasVal to 350.
		feed(socket -> new GasAduThread(socket, list, new Object()), "999,D039", "350,D03972C4CA35");
		Platform.waitUntil(() -> gas.gasVal == 350);
	}

	@Test
	public void gasDHT11ThreadSkipsALineWithoutPercent() throws Exception {
		DS_GpioResource sensor = DS_GpioResource.getInstance();
		feed(socket -> new GasDHT11Thread(socket, sensor, new Object()),
				"Temperature = 10.0 *C", "Humidity = 62.0 % Temperature = 29.5 *C (85.1 *F)");
		Platform.waitUntil(() -> sensor.getHumi() == 62.0 && sensor.getTemp() == 29.5);
	}
}
