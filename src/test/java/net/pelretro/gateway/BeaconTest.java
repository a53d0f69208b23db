package net.pelretro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BeaconTest {
	private static String pair(int major, int rssi) {
		return " iBeacon '{\"Uuid\":\"e2c56db5\",\"Major\":" + major + ",\"Minor\":1,\"TxPower\":-59,\"Rssi\":" + rssi
				+ ",\"MAC\":\"AA:BB:CC:DD:EE:FF\"}'";
	}

	@Test
	public void strongBeaconsArePublishedOneEntryPerMajor() throws Exception {
		Platform platform = new Platform().stack(IoTMain.BEACON_ONLY);
		// two beacons in one write, then a weak one and the first again
		IoTMain.beaconProc = new ProcessBuilder("sh", "-c", "printf '%s\\n'" + pair(5, -70) + pair(7, -70) + "; sleep 3; printf '%s\\n'"
				+ pair(6, -95) + "; sleep 1; printf '%s\\n'" + pair(5, -60) + "; exec cat").start();
		IoTThreadPool.getInstance().runWorker("bcMain", new BeaconMain());

		platform.expect("update 0 /99/0/10 5AABBCC;-70;\\d\\d:\\d\\d:\\d\\d");
		platform.expect("update 0 /99/1/10 7AABBCC;-70;\\d\\d:\\d\\d:\\d\\d");
		platform.expect("update 0 /99/0/10 5AABBCC;-60;\\d\\d:\\d\\d:\\d\\d");
		assertEquals(2, IoTMain.bcList.size());
		// a beacon seen once counts down from BEA_TIME_LIMIT ticks, like a refreshed one
		assertTrue(IoTMain.bcList.get(1).remainTime <= 15);

		// when the scanner ends, so does the gathering
		IoTMain.beaconProc.getOutputStream().close();
		Platform.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("bcGather")));
	}
}
