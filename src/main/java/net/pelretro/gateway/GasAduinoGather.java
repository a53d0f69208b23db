package net.pelretro.gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/* gather Arduino Gas data run as a thread */
public class GasAduinoGather implements Runnable {

	double defaultGasThres;
	
	@Override
	public void run() {

		IoTCommon.LOG_PRINT("Aduino Gas Program On");
		
		Process p = IoTMain.aduinoProc;
		String dataStr = "";
		String[] dataSplitStr = new String[3];

		// One object is reused for every line; it is never added to bleList, only copied from.
		DS_BlunoGas bleTmp = new DS_BlunoGas();
		
		while (true) {

			try {
				dataStr = getGasData(p); /* "gasVal,blunoId,..." */
				// After an IOException the previous split result is parsed again.
				dataSplitStr = dataStr.split(",");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			bleTmp.gasVal = Double.parseDouble(dataSplitStr[0]);
			bleTmp.blunoId = dataSplitStr[1];
			
			IoTCommon.LOG_PRINT("get " + bleTmp.gasVal + "," + bleTmp.blunoId);

			// Every bleList entry with a matching id gets the value; unknown ids are dropped.
			for (int i = 0; i < IoTMain.bleList.size(); i++) {

				if (IoTMain.bleList.get(i).blunoId
						.compareTo(bleTmp.blunoId) == 0) {
					
					IoTMain.bleList.get(i).gasVal = bleTmp.gasVal;
				}
			}
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
	}

	private String getGasData(Process p) throws IOException {
		String readData = "";
		BufferedReader b = new BufferedReader(new InputStreamReader(
				p.getInputStream()));
		// The first line is only logged; the second is returned, or null at end of stream.
		IoTCommon.LOG_PRINT(b.readLine());
		readData = b.readLine();
		return readData;

	}

}
