package net.pelretro.gateway;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.LinkedList;

/**
 * 아두이노 Thread class
 */
public class GasAduThread implements Runnable {

	LinkedList<DS_BlunoGas> bleList = null; //blunolist
	Object aduinoMutex = null; //Mutex, Semaphore
	Socket cliSoc; //socket

	/*
	 * 아두이노 Thread 생성자
	 * 
	 * @param	soc		소켓
	 * @param 	_list	가스센서 정보를 담고있는 구조체의 리스트
	 * @param	mutex	리스트를 갱신할때 Lock을 걸기 위한 Semaphore 역할의 Object 
	 */
	public GasAduThread(Socket soc,  LinkedList<DS_BlunoGas> _list, Object mutex) {
		this.cliSoc = soc;
		this.bleList =  _list;
		this.aduinoMutex = mutex;
	}
	
	/**
	 * 아두이노 Thread run function
	 */
	public void run() {
		try {
			DataInputStream inputStr = new DataInputStream(cliSoc.getInputStream());
			while(true)
			{
				String dataStr = inputStr.readUTF();
				DS_BlunoGas bleTmp = new DS_BlunoGas();
				String dataSplitStr[] = dataStr.split(",");
				// The id must have at least 8 characters, or the substring(0, 8) below would
				// throw.
				if (dataSplitStr.length < 2 || dataSplitStr[1].length() < 8) {
					continue;
				}
			
				try {
					bleTmp.gasVal = Double.parseDouble(dataSplitStr[0]);
				} catch (NumberFormatException e) {
					// A line whose gas value is not a number is skipped.
					continue;
				}
				bleTmp.blunoId = dataSplitStr[1];
				
				synchronized (aduinoMutex) {
					for (int i = 0; i < bleList.size(); i++) {
						
						IoTCommon.LOG_PRINT("compareID: "+bleList.get(i).blunoId.compareTo(bleTmp.blunoId));
						// Only the first 8 characters of the received id are compared with the
						// whole stored id. Every matching entry is updated, because there is no
						// break.
						if(
								//match on the first 8 characters of the received id
								bleList.get(i).blunoId
									.compareTo(bleTmp.blunoId.substring(0, 8)) == 0
								)
						{
							IoTCommon.LOG_PRINT("get "+bleTmp.gasVal+","+bleTmp.blunoId+".............................................................................................");
							bleList.get(i).gasVal = bleTmp.gasVal;
						}
					}
				}
			}
		} catch (Exception e2) {e2.printStackTrace();}
		try { cliSoc.close(); } catch (Exception e3) {e3.printStackTrace();}
	}
}
