package net.pelretro.gateway;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Entry point: brings up Bluetooth adapters, starts the external scanner processes and launches
 * the worker threads for the chosen mode.
 */
public class IoTMain {
	//Running Process Number
	public static final int BEACON_ONLY = 1;
	public static final int ALL = 2;
	public static final int GAS_ONLY = 3;

	//Device lists
	public static LinkedList<DS_BlunoGas> bleList = null;
	public static LinkedList<DS_Beacon> bcList = new LinkedList<DS_Beacon>();

	//Beacon
	public static final int BEA_RSSI = -90;

	//Herit
	public static boolean isHeritOn = false;
	
	//Cmd
	public static Process beaconProc;
	public static Process aduinoProc;
	
	public static void main(String[] args) {
		int mod = IoTMain.ALL; //Please Set Mode

		IoTCommon.LOG_PRINT("Initialize Sensor");
		
		// ALL falls through from the beacon block into the gas block. In ALL mode hci0 serves the
		// beacons and hci1 serves the gas sensor; in GAS_ONLY hci0 serves the gas sensor.
		switch(mod){
			case IoTMain.BEACON_ONLY: 
			case IoTMain.ALL: 
			{
				bcList = new LinkedList<DS_Beacon>();
				try {
					Runtime runtime = Runtime.getRuntime(); 
					runtime.exec("sudo hciconfig hci0 up");
					if(mod == IoTMain.ALL)
					{
						runtime.exec("sudo hciconfig hci1 down");
					}
					beaconProc = runtime.exec("sudo ./ibeacon_scan"); 
				} catch (IOException e) {
					e.printStackTrace();
				}
				IoTCommon.LOG_PRINT("Beacon Service Thread Run");   	
				IoTThreadPool.getInstance().runWorker("bcMain", new BeaconMain() );
				if(mod == IoTMain.BEACON_ONLY)break;
			}			
			case IoTMain.GAS_ONLY: 
			{
				bleList = new LinkedList<DS_BlunoGas>();
				// Seeds one gas device with a threshold of 300. A remote write later replaces
				// gasThres for a matching devIdx.
				String initStr = "D03972C4CA35";
				double defaultGasThres = 300;
				
		    	DS_BlunoGas bleTmp = new DS_BlunoGas();
		    	bleTmp.blunoId = initStr;
		    	bleTmp.gasThres = defaultGasThres;
				bleList.add(bleTmp);
				
				try {
					Runtime runtime = Runtime.getRuntime(); 

					if(mod == IoTMain.ALL)
					{
						runtime.exec("sudo hciconfig hci1 up");
					}
					else if(mod == IoTMain.GAS_ONLY)
					{
						runtime.exec("sudo hciconfig hci0 up");
					}
					IoTCommon.LOG_PRINT("aduinoGas");   	
					aduinoProc = runtime.exec("sudo NOBLE_HCI_DEVICE_ID=" + (mod == IoTMain.ALL ? 1 : 0) + " node /home/pi/node_modules/noble/test.js"); 
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				IoTCommon.LOG_PRINT("Gas Service Thread Run");   	
				IoTThreadPool.getInstance().runWorker("gasMain", new GasMain() );
			}
			default:
				break;
		}
		
	    // main starts the hubiss stack 5 seconds after the workers; runProgram returns 20 s later.
	    try {Thread.sleep(5000);} catch(Exception e) {}
	    new IoTInitializer(mod).runProgram();
	}
}
