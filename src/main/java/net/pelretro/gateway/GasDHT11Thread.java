package net.pelretro.gateway;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * GasDHT11Thread class
 */

public class GasDHT11Thread implements Runnable {
	Socket cliSoc; //socket
	double humi, tmp; //humidity, temperature
	DS_GpioResource sensor;	//센서구조체
	Object sensorMutex;

	/**
	 * 온도 Thread 생성자
	 * 
	 * @param	soc		소켓
	 * @param 	s		센서의 정보를 담고있는 구조체
	 * @param	Mutex	센서정보를 메모리에 저장할때 Lock을 걸기 위한 Semaphore 역할의 Object 
	 */
	public GasDHT11Thread(Socket soc, DS_GpioResource s, Object Mutex) {
		this.cliSoc = soc;
		this.sensor = s;
		this.sensorMutex = Mutex;
	}


	//온도 Thread run 함수
	public void run() {
		//Thread body
		IoTCommon.LOG_PRINT("run GasDHT11Gather.java");

		DataInputStream inputStr = null;
		try {
			inputStr = new DataInputStream(cliSoc.getInputStream());
			while (true) {
				String lineStr = "";
				String humiStr = "";
				String tempStr = "";
				try {
					// Lines without "%" are discarded until one with it arrives.
					while ((lineStr = inputStr.readUTF()) != null) // inputStr에서 문자열을 읽어와서
					{
						int f_index = lineStr.indexOf("%");
						int s_index = lineStr.indexOf("*C");
						if (f_index != -1) {
							// Takes the four characters ending one before the mark. For example,
							// "45.5 %" gives "45.5". The same layout is assumed before "*C".
							humiStr = lineStr.substring(f_index - 5, f_index - 1);
							tempStr = lineStr.substring(s_index - 5, s_index - 1);
							break;
						}
					}

					humi = Double.parseDouble(humiStr);
					tmp = Double.parseDouble(tempStr);
					// Each value is checked on its own, and an out-of-range value leaves the
					// previous one in the sensor.
					if (humi >= 20 && humi <= 85) //if humi is normal
						synchronized (sensorMutex) { //lock sensor
							sensor.setHumi(humi);
						}
					if (tmp >= 0 && tmp <= 45)	//if tmp is normal
						synchronized (sensorMutex) {
							sensor.setTemp(tmp);
						}
					IoTCommon.LOG_PRINT(humi + "," + tmp);
				} catch (IOException e) {
					// The peer has closed the socket, or it can't be read: the thread ends.
					break;
				} catch (Exception e) {
					// Any other failure here is swallowed, and the loop tries again after the
					// one-second pause.
					e.getMessage();
				}

				//thread sleep
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					IoTCommon.LOG_PRINT("DHT11 sleep error");
					IoTCommon.LOG_PRINT("DHT11 sleep error");
					IoTCommon.LOG_PRINT("DHT11 sleep error");
					IoTCommon.LOG_PRINT("DHT11 sleep error");
					IoTCommon.LOG_PRINT("DHT11 sleep error");

					e.printStackTrace();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try { cliSoc.close(); } catch (IOException e) {e.printStackTrace();}
	}
}
