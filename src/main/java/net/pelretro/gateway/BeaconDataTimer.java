package net.pelretro.gateway;

/* counts down the remain time of every beacon in the list */
public class BeaconDataTimer implements Runnable {

	@Override
	public void run() {
		
		try {
			Thread.sleep(5000);
		} catch (Exception e) {
			
		}
		
		while(true) { // while start
			for(int i=0;i<IoTMain.bcList.size();i++) {
				if(IoTMain.bcList.get(i).remainTime > 0) {
					{
						IoTMain.bcList.get(i).remainTime -=1;					
					}
				}
			}
			// One tick per 500 ms after a 5 s start delay, stopping at 0, so the default 30 ticks
			// last about 15 s.
			try { Thread.sleep(500);
			} catch(Exception e) { }	
		} // while total (true)
	}// run
}
