package net.pelretro.gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/* gather Arduino Gas data run as a thread */
public class GasAduinoGather implements Runnable {

	double defaultGasThres;
	BufferedReader reader; /* one reader for the whole output, so the lines it reads ahead are kept */
	
	@Override
	public void run() {

		IoTCommon.LOG_PRINT("Aduino Gas Program On");
		
		Process p = IoTMain.aduinoProc;
		String dataStr = "";
		String[] dataSplitStr;

		// One object is reused for every line; it is never added to bleList, only copied from.
		DS_BlunoGas bleTmp = new DS_BlunoGas();
		
		while (true) {

			try {
				dataStr = getGasData(p); /* "gasVal,blunoId,..." */
				// At the end of the output the gas process is gone, and so is the gathering.
				if (dataStr == null) break;
				dataSplitStr = dataStr.split(",");
			} catch (IOException e1) {
				e1.printStackTrace();
				continue;
			}
			// A line without a comma is not a reading.
			if (dataSplitStr.length < 2) continue;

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
		if (reader == null) reader = new BufferedReader(new InputStreamReader(
				p.getInputStream()));
		BufferedReader b = reader;
		// The first line is only logged; the second is returned, or null at end of stream.
		IoTCommon.LOG_PRINT(b.readLine());
		readData = b.readLine();
		return readData;

	}

}
