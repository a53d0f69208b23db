package net.pelretro.gateway;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BeaconTest {
	private static String pair(int major, int rssi) {
		return " iBeacon '{\"Uuid\":\"e2c56db5\",\"Major\":" + major + ",\"Minor\":1,\"TxPower\":-59,\"Rssi\":" + rssi
				+ ",\"MAC\":\"AA:BB:CC:DD:EE:FF\"}'";
	}

	@Test
	public void strongBeaconsArePublishedOneEntryPerMajor() throws Exception {
		Platform platform = new Platform().stack(IoTMain.BEACON_ONLY);
		IoTMain.beaconProc = new ProcessBuilder("sh", "-c", "printf '%s\\n'" + pair(5, -70) + "; sleep 3; printf '%s\\n'"
				+ pair(6, -95) + "; sleep 1; printf '%s\\n'" + pair(5, -60) + "; exec cat").start();
		IoTThreadPool.getInstance().runWorker("bcMain", new BeaconMain());

		platform.expect("update 0 /99/0/10 5AABBCC;-70;\\d\\d:\\d\\d:\\d\\d");
		platform.expect("update 0 /99/0/10 5AABBCC;-60;\\d\\d:\\d\\d:\\d\\d");
		assertEquals(1, IoTMain.bcList.size());
	}
}
