package net.pelretro.gateway;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

public class GasEventTest {
	@Test
	public void gasOverThresholdIsAnEventOnlyWhileABeaconIsThere() throws Exception {
		Platform platform = new Platform().stack(IoTMain.GAS_ONLY);
		DS_BlunoGas gas = new DS_BlunoGas();
		gas.gasThres = 300;
		gas.gasVal = 350;
		IoTMain.bleList = new LinkedList<DS_BlunoGas>();
		IoTMain.bleList.add(gas);
		DS_BlunoGas calm = new DS_BlunoGas();
		calm.gasThres = 300;
		calm.gasVal = 100;
		IoTMain.bleList.add(calm);
		Thread catcher = new Thread(new GasEventCatcher());
		catcher.setDaemon(true);
		catcher.start();

		// GAS_ONLY leaves the beacon list as it is: no beacon, no event
		Thread.sleep(1500);
		assertTrue(catcher.isAlive());
		assertFalse(platform.lines.contains("update 0 /99/-/24 1"));

		IoTMain.bcList.add(new DS_Beacon());
		platform.expect("update 0 /99/-/24 1");
		// a sensor under its threshold does not end the event of another
		platform.lines.clear();
		Thread.sleep(1500);
		assertFalse(platform.lines.contains("update 0 /99/-/24 0"));
		gas.gasVal = 250;
		platform.expect("update 0 /99/-/24 0");
	}
}
