package net.pelretro.gateway;

import net.herit.hubiss.ndk.hubiss;

public class GasEventCatcher implements Runnable{
	
	/**
	 * One flag for all sensors: after any sensor goes over, no other sensor sends "1" until the
	 * sensor at eventIdx, which raised it, drops below its threshold.
	 */
	private boolean isGasEvent = false;
	private int eventIdx = -1;
	
	@Override
	public void run(){

		IoTCommon.LOG_PRINT("Gas Event Thread Run");
		IoTCommon.LOG_PRINT("Start Gas Event Chk");
		
		while(true) {
			
			// Gas events are checked only while at least one beacon is in bcList.
			if(!IoTMain.bcList.isEmpty()) {

				for(int i=0;i<IoTMain.bleList.size();i++){
					/* check if gas data overf limit threshold*/

					DS_BlunoGas bleTmp = IoTMain.bleList.get(i);
					
					/* 발생 순간에 한번만 호출*/
					if(bleTmp.gasVal > bleTmp.gasThres && !isGasEvent) {
						if(IoTMain.isHeritOn) {
							hubiss.UpdateData(hubiss.GetRootHandle(), IoTInitializer.sensorThresMO.getId(), "1");	
						}
						IoTCommon.LOG_PRINT("gasVal>Thres");
						isGasEvent = true;
						eventIdx = i;
					}
					/* 해소되는 순간에 한번만 호출*/
					else if(bleTmp.gasVal < bleTmp.gasThres && isGasEvent && i == eventIdx) {
						if(IoTMain.isHeritOn) {
							hubiss.UpdateData(hubiss.GetRootHandle(), IoTInitializer.sensorThresMO.getId(), "0");
						}
						IoTCommon.LOG_PRINT("gasVal<Thres");
						isGasEvent = false;
					}
					else {
						// Reached when the value equals the threshold or the state is unchanged;
						// logs on every pass.
						IoTCommon.LOG_PRINT("gasVal&Thres");
					}
				}
			}
			
			//no beacon
			else {
				/* do nothing */
			}
			try {
				Thread.sleep(500);
			} catch(Exception e) {	}
			
		}// while total (true)
	}
}
