/*
 * Runs the gas gateway: launches the Arduino gas, DHT11 temperature and humidity, and gas event
 * workers, then sets up the SPI pins and, every ten seconds, sends each gas reading plus the
 * shared humidity and temperature to the platform when it is on. Readings arrive through
 * IoTMain.bleList and DS_GpioResource, which the workers fill; this class only reads them.
 */
package net.pelretro.gateway;

import com.pi4j.io.gpio.GpioController;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;

import net.herit.hubiss.ndk.hubiss;

public class GasMain implements Runnable{
	
	private static final String LACK_NAME = "LACK01";
	private Thread runner;
	
	private static double VCC = 3.3; /* stdard voltage */
	
	/* structure of gpio that is used as gateway resource */
	private DS_GpioResource sensor = DS_GpioResource.getInstance();

    private static final boolean DISPLAY_DIGIT = false;

    // SPI clk(Output)
    private static Pin spiClk = RaspiPin.GPIO_14;
    // SPI Master Input Slave Output IN
    private static Pin spiMiso = RaspiPin.GPIO_13;
    // SPI Master Output Slave Input Out
    private static Pin spiMosi = RaspiPin.GPIO_12;
    // Chip Select for connection
    private static Pin spiCs = RaspiPin.GPIO_10;

    /**
     * Assigned only in start(), so readAdc needs start() to have run first.
     */
    private static GpioPinDigitalInput misoInput = null;
    private static GpioPinDigitalOutput mosiOutput = null;
    private static GpioPinDigitalOutput clockOutput = null;
    private static GpioPinDigitalOutput chipSelectOutput = null;

    public GasMain() {
    	IoTCommon.LOG_PRINT("Cons RunnableGpio() abc");
    }

    /**
     * Sends five command bits, MSB first, then clocks in twelve bits and drops the last one. For
     * channel 1: 1|0x18 = 0x19, shifted left 3 gives 0xC8, so bits 1,1,0,0,1 go out; the result
     * lies in 0..2047.
     */
    private int readAdc(int channel) {

    	// Initialize clock to LOW
        chipSelectOutput.high();
        clockOutput.low();
        // Select the chip by setting CS low
        chipSelectOutput.low();
        int adccommand = channel;
        //get 5 bits to MSB
        adccommand |= 0x18;
        // Real bit location
        adccommand <<= 3;
        // Send out 5 bits 
        for (int i=0; i < 5; i++) {
            // Only bit 7 is tested; shifting left each round brings the next lower command bit
            // into that place.
            if ((adccommand & 0x80) != 0) {
                // Write 1 to MOSI   
                mosiOutput.high();
            }
            else {
                // Write 0 to MOSI
                mosiOutput.low();
            }
            // Shift out
            adccommand <<= 1;
            // High-low cycle writes bit onto MOSI
            clockOutput.high();
            clockOutput.low();
        }
        int adcOut = 0;	
        // Read 12 bits from MISO
        for (int i=0; i < 12; i++) {
            clockOutput.high();
            clockOutput.low();
            adcOut <<= 1;
            if (misoInput.isHigh()) {
                adcOut |= 0x1;
            }
        }
        // Set chip select high to stop reading
        chipSelectOutput.high();
        adcOut >>= 1;
        return adcOut;
    }

	private int start() {

		IoTCommon.LOG_PRINT("getInstance");
		// The shutdown hook below calls shutdown on this controller when the JVM exits, releasing
		// the provisioned pins.
		final GpioController gpio = GpioFactory.getInstance();

		mosiOutput = gpio.provisionDigitalOutputPin(spiMosi, "MOSI",
				PinState.LOW);

		clockOutput = gpio.provisionDigitalOutputPin(spiClk, "CLK",
				PinState.LOW);

		chipSelectOutput = gpio.provisionDigitalOutputPin(spiCs, "CS",
				PinState.LOW);

		misoInput = gpio.provisionDigitalInputPin(spiMiso, "MISO");

		IoTCommon.LOG_PRINT("addShutdownHook");

		// Get ready for a clean shutdown
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				System.out.println("Shutting down.");
				gpio.shutdown();
			}
		});

		IoTCommon.LOG_PRINT("create Var");
		double temp = DS_GpioResource.getInstance().getTemp();
		double humi = DS_GpioResource.getInstance().getHumi();
		
		IoTCommon.LOG_PRINT("Gather Data set");
		while (true) {
			
			IoTCommon.LOG_PRINT("Data Send");
			for(int i=0;i<IoTMain.bleList.size();i++) {
				DS_BlunoGas bleTmp = IoTMain.bleList.get(i);
				// DS_BlunoGas starts gasVal at -1, so a sensor with no reading yet is neither sent
				// nor logged.
				if(bleTmp.gasVal >= 0) {
					if(IoTMain.isHeritOn && bleTmp.gasVal != -1) {
						hubiss.UpdateData(hubiss.GetRootHandle(), Integer.toString(bleTmp.devIdx), Double.toString(IoTMain.bleList.get(i).gasVal));
					}
					
					IoTCommon.LOG_PRINT("ble:" + bleTmp.blunoId + "," + bleTmp.gasVal);
				}
			}
			
			humi = DS_GpioResource.getInstance().getHumi();
			// humi and temp stay -1 until GasDHT11Gather stores a value within its accepted range,
			// so nothing is sent before that.
			if(IoTMain.isHeritOn && humi != -1) {
				hubiss.UpdateData(hubiss.GetRootHandle(), IoTInitializer.sensorHumiMO.getId(), Double.toString(humi));			
			}
			
			IoTCommon.LOG_PRINT("Humi:" + humi);
			
			temp = DS_GpioResource.getInstance().getTemp();
			if(IoTMain.isHeritOn && temp != -1) {
				hubiss.UpdateData(hubiss.GetRootHandle(), IoTInitializer.sensorTempMO.getId(), Double.toString(temp));
			}
				
			IoTCommon.LOG_PRINT("Tmp:" + temp);

			try {
				// The gather workers refresh values every 500 ms, so only the latest value at each
				// ten-second pass is sent.
				Thread.sleep(10000);// 10 sec
			} catch (Exception e) {
			}

		}// while total (true)
	}

	@Override
	public void run() {
		IoTCommon.LOG_PRINT("AduinoGas Thread Run");
		// Workers must be launched before start(), since start() loops forever and never returns.
		IoTThreadPool.getInstance().runWorker("gasGather",
				new GasAduinoGather());

		IoTCommon.LOG_PRINT("DHT11 Thread Run");
		IoTThreadPool.getInstance().runWorker("htGather",
				new GasDHT11Gather());

		IoTCommon.LOG_PRINT("Gas Event Thread Initialized");
		IoTThreadPool.getInstance().runWorker("evtCatcher",
				new GasEventCatcher());
		
		IoTCommon.LOG_PRINT("start Gas GW");
		start();
	}
}
