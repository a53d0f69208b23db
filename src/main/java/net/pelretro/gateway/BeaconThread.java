package net.pelretro.gateway;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

/**
 * 비컨 Thread class
 */
public class BeaconThread implements Runnable{
	
	/**
	 * Readings with rssiVal at or below this are dropped before they reach the shared list.
	 */
	public int BEA_RSSI_LIMIT;				//신호세기 한계치
	public int BEA_TIME_LIMIT;	//비컨리스트 유지시간
	
	LinkedList<DS_Beacon> bcList=null;	//list of beacons
	Object bcListMutex=null;
	Socket cliSoc;	//connected socket

	//비컨스레드 생성자
	public BeaconThread(Socket soc, LinkedList<DS_Beacon>_list, Object mutex)
	{
		this.cliSoc = soc;
		this.bcList = _list;
		this.bcListMutex = mutex;
		
		this.BEA_RSSI_LIMIT = IoTMain.BEA_RSSI;
		this.BEA_TIME_LIMIT = 15;
	}

	//비컨스레드 run함수
	public void run() {
		try {
			DataInputStream inputStr = new DataInputStream(cliSoc.getInputStream());
			while (true) {
				
				
				
				IoTCommon.LOG_PRINT("Gather variable Init");
				
				DS_Beacon b = null;
				boolean isBeaconExist = false;

				// readUTF blocks for the next length-prefixed string, and a closed connection
				// throws, which ends this thread through the catch below.
				String str = inputStr.readUTF(); // read blue-tooth string
				IoTCommon.LOG_PRINT("Gather parse");

				if (str != null) {
					IoTCommon.LOG_PRINT(str+"...................................");
					b = Str2Beacon(str);
					
					IoTCommon.LOG_PRINT("Str to Beacon");
					if (b == null || b.majorNo == 0) { //garbage data occurs
						continue;
					}
					IoTCommon.LOG_PRINT("before Adding chk rssi");
					
					//check rssi.. maybe unreliable data 
					if (b.rssiVal > BEA_RSSI_LIMIT) {
						b.produceTime = System.currentTimeMillis();

						// A beacon is the same entry when both majorNo and macAddr match. A match
						// is refreshed in place, with its countdown reset to BEA_TIME_LIMIT and
						// isSendOnce cleared. A new beacon is added with the fields set by
						// Str2Beacon.
						synchronized (bcListMutex) {
							int i=0;
							for (i = 0; i < bcList.size(); i++) {
								DS_Beacon bTmp = bcList.get(i);
								if (bTmp.majorNo == b.majorNo && bTmp.macAddr.compareTo(b.macAddr) == 0) {
									
									isBeaconExist = true;
									
									//update current situation of beacon
									bTmp.rssiVal = b.rssiVal;
									bTmp.produceTime = b.produceTime;
									bTmp.remainTime = BEA_TIME_LIMIT;
									bTmp.isSendOnce = false;
									break;
								}
							}
							if (!isBeaconExist) {
								bcList.add(b);
							}
						}
					}
				} else {
					IoTCommon.LOG_PRINT("Beacon Str is null");
				}
			}
		} catch (IOException e1) {e1.printStackTrace();}
		try { cliSoc.close(); } catch (IOException e) {e.printStackTrace();}
	}

	
	/**
	 * 비컨에서 데이터를 읽어 어떤 비컨인지 식별
	 * @param str 세미콜론으로 구분된 비컨 문자열
	 * @return DS_Beacon, major 번호가 0이면 null
	 */
	private DS_Beacon Str2Beacon(String str) {
		IoTCommon.LOG_PRINT(str);
		String[] splitStr = str.split(";");
		// Field 0 is never read. Fields 1 to 5 are major, minor, txPower, MAC and RSSI.
		if (splitStr.length < 6) {
			return null; // garbage data occurs
		}

		DS_Beacon bTmp = new DS_Beacon();

		try {
			bTmp.majorNo = Integer.parseInt(splitStr[1]);
			if (bTmp.majorNo == 0) {
				return null; // garbage data occurs
			}

			bTmp.minorNo = Integer.parseInt(splitStr[2]);
			bTmp.txPower = Integer.parseInt(splitStr[3]);
			bTmp.macAddr = splitStr[4];
			bTmp.rssiVal = Integer.parseInt(splitStr[5]);
		} catch (NumberFormatException e) {
			return null; // garbage data occurs
		}

		String majorStr = Integer.toString(bTmp.majorNo);
		// Serial is the first two digits of major plus MAC characters 0-1, 3-4 and 6-7, skipping
		// indexes 2 and 5. For example, major 10234 and MAC "A1:B2:C3:D4" give "10A1B2C3".
		if (majorStr.length() < 2 || bTmp.macAddr.length() < 8) {
			return null; // garbage data occurs
		}
		bTmp.serial = majorStr.substring(0, 2)
				+ bTmp.macAddr.substring(0, 2)
				+ bTmp.macAddr.substring(3, 5)
				+ bTmp.macAddr.substring(6, 8);
		bTmp.produceTime = System.currentTimeMillis();

		IoTCommon.LOG_PRINT(bTmp.majorNo + "," + bTmp.rssiVal + "," + bTmp.serial + "," + bTmp.produceTime);

		return bTmp;
	}
}
