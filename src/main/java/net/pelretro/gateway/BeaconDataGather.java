package net.pelretro.gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads JSON lines from the beacon process and merges them into IoTMain.bcList, one entry per
 * major number.
 */
public class BeaconDataGather implements Runnable {
	JSONParser jparse = new JSONParser();
	JSONObject json = new JSONObject();
	Object obj;
	
	Runtime r = Runtime.getRuntime();
	Process p;
	BufferedReader reader; /* one reader for the whole output, so the lines it reads ahead are kept */
	
	int BEA_RSSI_LIMIT ; /* minimum rssi value */
	int BEA_TIME_LIMIT; /* remain time given to a new or refreshed beacon */

	@Override
	public void run() {
		
		boolean isBeaconExist = false;
		String str = "";
		DS_Beacon b = null;
		
		p = IoTMain.beaconProc;

		// Readings at or below -90 are dropped, so weaker beacons never enter the list.
		BEA_RSSI_LIMIT = IoTMain.BEA_RSSI;
		// Counted in timer ticks, not seconds; BeaconDataTimer ticks every 500 ms, so 15 ticks are
		// about 7.5 s.
		BEA_TIME_LIMIT = 15;

		while (true) {
			
			isBeaconExist = false;
			
			/* read stdout and save string data */
			try {
				str = getBeaconData(p);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			// At the end of the output the scanner is gone, and so is the gathering.
			if (str == null) break;
			
			IoTCommon.LOG_PRINT(str);
			
			/* parse string to DS_Beacon structure */
			b = Str2Beacon(str);
			if(b == null || b.rssiVal <= BEA_RSSI_LIMIT) continue;
			
			b.remainTime = BEA_TIME_LIMIT;
			
			/* compare remote beacon data and local beacon data */
			for (int i = 0; i < IoTMain.bcList.size(); i++) {
				DS_Beacon bTmp = IoTMain.bcList.get(i);
				// Beacons are matched by major number only; minor and MAC are not compared.
				if(bTmp.majorNo == b.majorNo) {
					/* if identical beacon exist already, update value */
					isBeaconExist = true;
					bTmp.rssiVal = b.rssiVal;
					bTmp.produceTime = b.produceTime;
					bTmp.remainTime = BEA_TIME_LIMIT;
					
					// Clearing the flag lets BeaconMain report the refreshed beacon once more.
					bTmp.isSendOnce = false;

					break;
				}
				else {
					/* do nothing */
				}
			}
			
			if(isBeaconExist == false) {
				/* add new beacon to LIST */
				IoTMain.bcList.add(b);
			}
			else {
				/* do nothing */
			}
		}// while total (true)
	}
	
	/**
	 * Returns null for null, the text "null" or unparseable JSON; a missing key or non-integer
	 * value throws, as only ParseException is caught.
	 */
	private DS_Beacon Str2Beacon(String str) {
		
		IoTCommon.LOG_PRINT(str);
		
		if(str == null) return null;
		if(str.compareTo("null") == 0) return null;
		
		try {
			obj = jparse.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		json = (JSONObject)obj;
		DS_Beacon bTmp = new DS_Beacon();
		bTmp.majorNo = Integer.parseInt(json.get("Major").toString());
		bTmp.minorNo = Integer.parseInt(json.get("Minor").toString());
		bTmp.txPower = Integer.parseInt(json.get("TxPower").toString());
		bTmp.rssiVal = Integer.parseInt(json.get("Rssi").toString());
		bTmp.macAddr = json.get("MAC").toString();
		// Needs a colon-separated MAC of at least 8 characters; major 5 with "AA:BB:CC:DD:EE:FF"
		// gives "5AABBCC".
		bTmp.serial = Integer.toString(bTmp.majorNo) + bTmp.macAddr.substring(0, 2) + 
				bTmp.macAddr.substring(3, 5) + bTmp.macAddr.substring(6, 8);
		bTmp.produceTime = System.currentTimeMillis();
		return bTmp;
	}

	/* get beacon data from the beacon process output */
	private String getBeaconData(Process p) throws IOException {
		String data = "";
		if (reader == null) reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		BufferedReader b = reader;
		String line = null;
		// The first line is only logged; the second is kept if it contains "Uuid", otherwise "" is
		// returned, or null at the end of the output.
		IoTCommon.LOG_PRINT(b.readLine());
		if ((line = b.readLine()) != null) {
            int chk = line.indexOf("Uuid");
            if(chk != -1) {
            	data = line;
            }
        }  
		else {
			data = null;
		}
		return data;
	}
}
