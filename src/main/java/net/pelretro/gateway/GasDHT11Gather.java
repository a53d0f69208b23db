package net.pelretro.gateway;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/*
* read the T/H data once per loop (500 ms pause between reads).
* automaticaly update sensor structure GpioResource temp and humi member value
* individual thread update method
*/
public class GasDHT11Gather implements Runnable {

	DS_GpioResource sensor = DS_GpioResource.getInstance();
	
	private void setHTData() {
		
		Runtime r = Runtime.getRuntime();
		Process p;
		
		// "Humidity = 62.0 % Temperature = 29.5 *C (85.1 *F)
		// Temperature was 31.0 *C, Humidity was 46.0%"
		
		try {
			// Waits for the program to exit so its whole output can be read.
			p = r.exec("sudo ./sensor");
			p.waitFor();
			
			BufferedReader b = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String lineStr = "";
			String humiStr = "";
			String tempStr = "";
			
			while((lineStr = b.readLine()) != null) {
				int f_index = lineStr.indexOf("%");
				int s_index = lineStr.indexOf("*C");
				if(f_index != -1) {
					
					// Offsets fit "Humidity = 62.0 % Temperature = 29.5 *C": the substrings "62.0"
					// and "29.5"; "*C" must be on the same line as "%".
					humiStr = lineStr.substring(f_index-5, f_index-1);
					
					/* *C != *F(fahren) */
					tempStr = lineStr.substring(s_index-5, s_index-1);
					
					break;	
				}
			}
			
			double humi = Double.parseDouble(humiStr);
			double tmp = Double.parseDouble(tempStr);
			// Out-of-range readings (humidity 20–85, temperature 0–45) are ignored and the
			// previous value stays.
			if(humi >= 20.0 && humi <= 85) {
				sensor.setHumi(humi);
			}
			if(tmp >= 0.0 && tmp <= 45) {
				sensor.setTemp(tmp);			
			}
			b.close();
			IoTCommon.LOG_PRINT(humi + "," + tmp);
		} catch (Exception e) {
			// Any failure, such as no "%" line or no "*C", leaves stored values unchanged; run()
			// retries after 500 ms.
			e.getMessage();
		}
	}
	
	@Override
	public void run() {
		IoTCommon.LOG_PRINT("run GasDHT11Gather.java");

		while (true) {
			setHTData();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
