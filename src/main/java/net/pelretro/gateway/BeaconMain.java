/*
 * Starts the beacon gather and countdown workers, then every two seconds sends each listed beacon
 * that is still live and not yet sent to the platform as a "serial;rssi;time" string.
 */
package net.pelretro.gateway;

import java.sql.Time;

import net.herit.hubiss.ndk.hubiss;

public class BeaconMain implements Runnable {
	private int start() {

		while (true) {
			try {
				Thread.sleep(2000);// 2 sec
			} catch (Exception e) {
			}

			if (!IoTMain.bcList.isEmpty()) {
				updateData();
			}
		}// while total (true)
	}

	private void updateData() {
		
		Time time = new Time(0);

		for (int i = 0; i < IoTMain.bcList.size(); i++) {
			
			DS_Beacon bTmp = IoTMain.bcList.get(i);

			// BeaconDataGather clears isSendOnce when the beacon is heard again, so each sighting
			// is sent once while remainTime is above zero.
			if (bTmp.remainTime > 0 && bTmp.isSendOnce == false) {
				
				// The path comes from list position: index 2 gives "/99/2/10".
				String id = "/99/" + i + "/10";
				String str = "";
				time.setTime(bTmp.produceTime);
				
				bTmp.isSendOnce = true;
				
				str += bTmp.serial;
				str += ";";
				str += Integer.toString(bTmp.rssiVal);
				str += ";";
				// java.sql.Time prints produceTime as hh:mm:ss.
				str += time.toString();
				
				IoTCommon.LOG_PRINT("total bList size:"+IoTMain.bcList.size());
				IoTCommon.LOG_PRINT("update data [" + i + "] :" + str  + " at " + id);
				
				if(IoTMain.isHeritOn) {
					hubiss.UpdateData(hubiss.GetRootHandle(), id, str);										
				}
			}
			else {
				// nothing
			}
		}
	}

	@Override
	public void run() {
		IoTCommon.LOG_PRINT("BeaconGather Thread Run");
		IoTThreadPool.getInstance().runWorker("bcGather", new BeaconDataGather());
		
		IoTCommon.LOG_PRINT("BeaconTimer Thread Run");
		IoTThreadPool.getInstance().runWorker("bcTimer", new BeaconDataTimer());
		
		IoTCommon.LOG_PRINT("start Gas GW");
		start();

	}
}
