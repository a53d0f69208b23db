/*
 * Drives the control and policy callbacks through the test platform: a threshold write for dev 1
 * must reach only the sensor whose devIdx is 1 and come back as an update, while command 9 is
 * still answered 0 but changes nothing.
 */
package net.pelretro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.LinkedList;

import org.junit.Test;

public class ControlTest {
	@Test
	public void platformWritesTheThresholdOfItsDeviceAndIsAnswered() throws Exception {
		DS_BlunoGas gateway = new DS_BlunoGas();
		DS_BlunoGas arduino = new DS_BlunoGas();
		arduino.devIdx = 1;
		IoTMain.bleList = new LinkedList<DS_BlunoGas>();
		IoTMain.bleList.add(gateway);
		IoTMain.bleList.add(arduino);
		Platform platform = new Platform().stack(IoTMain.ALL);

		platform.send("control 1 /99/-/25 2 450");
		platform.expect("update 1 /99/-/25 450");
		platform.expect("result 0");
		assertEquals(450, arduino.gasThres, 0);
		assertEquals(0, gateway.gasThres, 0);

		platform.send("control 1 /99/-/25 9 500");
		platform.expect("result 0");
		assertEquals(450, arduino.gasThres, 0);
		assertFalse(platform.lines.contains("update 1 /99/-/25 500"));

		platform.send("policy 0 2 0 on");
		platform.expect("result 0");
		platform.send("policy 0 3 0 off");
		platform.expect("result 0");
	}
}
