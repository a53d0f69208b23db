package net.pelretro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import net.herit.hubiss.ndk.hubiss;

public class StartTest {
	/**
	 * Counts every line received so far, so lines is cleared before each restart.
	 */
	private static void assertRegistered(Platform platform, int things, int objects) {
		assertEquals(things, platform.lines.stream().filter(line -> line.startsWith("thing ")).count());
		assertEquals(objects, platform.lines.stream().filter(line -> line.startsWith("object ")).count());
	}

	@Test
	public void eachModeRegistersItsThingsAndObjects() throws Exception {
		// a scanner that finds nothing and ends with the test
		Files.write(Paths.get("ibeacon_scan"), "#!/bin/sh\nexec cat\n".getBytes());
		new File("ibeacon_scan").setExecutable(true);
		Platform platform = new Platform();
		Thread main = new Thread(() -> IoTMain.main(new String[0]));
		main.start();
		platform.expect("update 0 /99/-/1 2");
		assertRegistered(platform, 2, 9);
		// isHeritOn is still false when mode 2 is published, and true once main has returned.
		assertFalse(IoTMain.isHeritOn);
		main.join(30000);
		assertTrue(IoTMain.isHeritOn);

		// StackDestroy clears the things, objects, values and listeners, so the next stack
		// registers only what its own mode adds.
		hubiss.StackStop();
		hubiss.StackDestroy();
		platform.lines.clear();
		platform.stack(IoTMain.BEACON_ONLY);
		assertRegistered(platform, 1, 3);

		hubiss.StackStop();
		hubiss.StackDestroy();
		platform.lines.clear();
		platform.stack(IoTMain.GAS_ONLY);
		assertRegistered(platform, 2, 7);
	}
}
