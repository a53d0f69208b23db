/*
 * Runs GasMain with a shell script as the DHT11 reader and a printf process as the Arduino. It
 * checks that the gas reading, humidity and temperature reach the platform, then that a rewritten
 * DHT11 line is picked up.
 */
package net.pelretro.gateway;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;

import org.junit.Test;

public class GasTest {
	private static void dht11(String line) throws Exception {
		Files.write(Paths.get("dht11.line"), (line + "\n").getBytes());
	}

	@Test
	public void gasHumidityAndTemperatureArePublished() throws Exception {
		// The sensor script prints dht11.line each time it runs, so rewriting that file through
		// dht11 changes what the next read returns.
		Files.write(Paths.get("sensor"), "#!/bin/sh\ncat dht11.line\n".getBytes());
		new File("sensor").setExecutable(true);
		dht11("Humidity = 62.0 % Temperature = 29.5 *C (85.1 *F)");
		DS_BlunoGas gas = new DS_BlunoGas();
		gas.blunoId = "D03972C4CA35";
		IoTMain.bleList = new LinkedList<DS_BlunoGas>();
		IoTMain.bleList.add(gas);
		// two pairs in one write; the first has no comma
		IoTMain.aduinoProc = new ProcessBuilder("sh", "-c", "printf '%s\\n' found 350 found 350,D03972C4CA35; exec cat").start();
		Platform platform = new Platform().stack(IoTMain.GAS_ONLY);
		IoTThreadPool.getInstance().runWorker("gasMain", new GasMain());

		platform.expect("update 0 0 350.0");
		platform.expect("update 0 /99/-/20 62.0");
		platform.expect("update 0 /99/-/21 29.5");

		dht11("Humidity = 90.0 % Temperature = 31.0 *C (87.8 *F)");
		// Polls every 100 ms, up to 100 times, before failing.
		Platform.waitUntil(() -> DS_GpioResource.getInstance().getTemp() == 31.0);
		assertEquals(62.0, DS_GpioResource.getInstance().getHumi(), 0);
	}
}
