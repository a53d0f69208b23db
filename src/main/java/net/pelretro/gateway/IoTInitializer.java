/*
 * Registers a gateway with the hubiss native stack and exposes its data as managed objects (MOs),
 * whose set depends on the run mode passed to the constructor. runProgram drives the sequence:
 * InitHerit fills the connection and gateway thing info, then start initializes the stack, builds
 * the MOs into a native array, registers them, seeds their values, installs this object as control
 * and policy listener, attaches a second thing in gas modes and starts the stack. The MOs sit in
 * public static fields, so all instances share them. Once the stack runs, handleControl applies
 * remote writes, including gas thresholds in IoTMain.bleList, and handlePolicy toggles isDebugLog.
 */
package net.pelretro.gateway;

import net.herit.hubiss.ndk.ConnectInfoSt;
import net.herit.hubiss.ndk.ControlListener;
import net.herit.hubiss.ndk.ManagedObjectSt;
import net.herit.hubiss.ndk.PolicyListener;
import net.herit.hubiss.ndk.ThingInfoSt;
import net.herit.hubiss.ndk.hubiss;

public class IoTInitializer implements ControlListener, PolicyListener    {
	/**
	 * Toggled by handlePolicy: policy 2 sets it true, policy 3 sets it false, and any other code
	 * leaves it unchanged.
	 */
	private boolean isDebugLog = false;

	private ConnectInfoSt 	connectInfo = null;
	private ThingInfoSt 	thingRpi = null;
	private ThingInfoSt		thingAdu = null;
	
	/**
	 * Native array built in start with room for exactly initedMO entries; modeMO always sits at
	 * index 0.
	 */
	public static ManagedObjectSt	mos = null;
	public static ManagedObjectSt  	modeMO = null;
	public static ManagedObjectSt  	bandValMO = null;
	public static ManagedObjectSt  	bandLimitMO = null;
	public static ManagedObjectSt  	sensorHumiMO = null;
	public static ManagedObjectSt 	sensorTempMO = null;
	public static ManagedObjectSt 	sensorGasMO = null;
	public static ManagedObjectSt 	sensorBlunoMO = null;
	public static ManagedObjectSt 	sensorThresMO = null;
	public static ManagedObjectSt 	sensorThresLimitMO = null;
	/**
	 * Expected to be IoTMain.BEACON_ONLY (1), ALL (2) or GAS_ONLY (3); it selects which MOs start
	 * builds, registers and seeds, and whether a second thing is attached. Any other value leaves
	 * only modeMO registered.
	 */
	private int modNo = -1;

	static {
		// Runs once, when the class is first initialized; if the native library cannot be loaded,
		// the JVM exits with status 1 before any instance exists.
		try{
			System.loadLibrary( "hubiss" );
		}catch(UnsatisfiedLinkError e){
			System.err.println("Native code library failed to load.\n" + e);
			System.exit(1);
		}
	}
	
	public IoTInitializer(int mod){
		this.modNo = mod;
	}
	
	/**
	 * Must run before start, because start hands connectInfo to StackInit. The boot server host
	 * can be overridden with the bootServerHost system property; the port and security mode are
	 * fixed.
	 */
	private void InitHerit(){
		IoTCommon.LOG_PRINT("InitHerit");

		connectInfo = new  ConnectInfoSt();
		connectInfo.setBootServerHost(System.getProperty("bootServerHost", "203.0.113.10"));
		connectInfo.setBootServerPort(8088);
		connectInfo.setSecurityMode((short)0);
		connectInfo.setBasePath("/home/pi/Kemcti/jsample");

		//Thing Information
		thingRpi = new ThingInfoSt();
		thingRpi.setCompanyName("H-ICBM;446701");
		thingRpi.setModelName("RPI2");
		thingRpi.setSerialNum("0001GW");

		// Only the gateway's own thing goes into connectInfo; the gas device is added later
		// through AttachThing inside start.
		connectInfo.setThing(thingRpi);

		IoTCommon.LOG_PRINT("Rpi's ConnectInfo& ThingInfost Initializaed..");

	}

	/**
	 * Command 1 and command 4 are only logged; only command 2 changes state. The method returns 0
	 * whatever the command.
	 */
	public int handleControl(int dev_indx, String moid, int command, String value)
	{	
		IoTCommon.LOG_PRINT("##############################################################\n");
		IoTCommon.LOG_PRINT("dev_indx: " + dev_indx + ", moid: " + moid + ", command: " + command + ", value: " + value);
		IoTCommon.LOG_PRINT("##############################################################\n");

		switch (command) {
		case 1 : IoTCommon.LOG_PRINT("Remote Control Read..");
			break;
		case 2 : {
			IoTCommon.LOG_PRINT("Remote Control Write..");
			// The value is stored on the stack first. In gas modes it is then parsed as a number
			// and copied into every bleList entry whose devIdx equals dev_indx. For example,
			// dev_indx 1 with value "250" sets that entry's gasThres to 250.0.
			hubiss.UpdateData(dev_indx, moid, value);
			if(modNo == IoTMain.GAS_ONLY || modNo == IoTMain.ALL)
			{
				for(int i=0;i<IoTMain.bleList.size();i++)
				{
					DS_BlunoGas bleTmp = IoTMain.bleList.get(i);
					if(bleTmp.devIdx == dev_indx)
					{
						// A value that is not a number makes parseDouble throw
						// NumberFormatException out of handleControl, after UpdateData has already
						// stored it.
						bleTmp.gasThres = Double.parseDouble(value);
					}
				}
				
			}
			if(modNo == IoTMain.BEACON_ONLY)
			{
			}
		}
			break;
		case 4 : IoTCommon.LOG_PRINT("Remote Control Execute..");
			break;
		default : IoTCommon.LOG_PRINT("Unknown Control command..");
			break;
		}
		
		return 0;
	}

	/**
	 * Only policy codes 2 and 3 have an effect; data is only logged, and the method always returns
	 * 0.
	 */
	public int handlePolicy(int dev_indx, int policy, int sw_indx, String data)
	{	
		IoTCommon.LOG_PRINT("##############################################################\n");
		IoTCommon.LOG_PRINT("dev_indx: " + dev_indx + ", policy: " + policy + ", data: " + data);
		IoTCommon.LOG_PRINT("##############################################################\n");

		switch (policy) {
		case 2 : isDebugLog = true;
			break;
		case 3 : isDebugLog = false;
			break;
		default:
			break;
		}

		return 0;
	}	

	/**
	 * Used by both failure paths of start, so a failed init or start also stops and destroys the
	 * stack.
	 */
	private void stop()
	{	
		hubiss.StackStop();
		hubiss.StackDestroy();
	}

	/**
	 * Returns 1 on success and -1 if StackInit or StackStart reports a non-zero status; runProgram
	 * treats anything other than 1 as failure.
	 */
	private int start()
	{
		IoTCommon.LOG_PRINT("StackInit");
		if(hubiss.StackInit(connectInfo) != 0)
		{
			IoTCommon.LOG_PRINT("init_stack failed..");
			stop();
			return -1;
		}

		IoTCommon.LOG_PRINT("Initialize MO");
		// 1 is the slot for modeMO. The final count is 3 for BEACON_ONLY, 9 for ALL and 7 for
		// GAS_ONLY.
		int initedMO = 1;

		/* Initialize Managed Object */
		IoTCommon.LOG_PRINT("Set GW_MODE");
		modeMO = new ManagedObjectSt();
	    modeMO.setId("/99/-/1");
	    modeMO.setName("GW_MODE");
	    modeMO.setDescription("GW Mode");
	    modeMO.setAttribute((short)1);
	    modeMO.setDataType((short)1);
	    modeMO.setIsMultiple((short)0);
		
	    // ALL enters at the band block and falls through into the gas block, because the break
	    // only fires for BEACON_ONLY; GAS_ONLY enters directly at the gas block. For ALL, initedMO
	    // goes 1 + 2 + 6 = 9.
	    switch(modNo)
	    {
	    case IoTMain.ALL: 
	    case IoTMain.BEACON_ONLY: 
			{
	    		IoTCommon.LOG_PRINT("Set BAND_MAJOR_VAL");
				bandValMO = new ManagedObjectSt();
		    	bandValMO.setId("/99/-/10");
		    	bandValMO.setName("BAND_MAJOR_VAL");
		    	bandValMO.setDescription("Band Value");
		    	bandValMO.setAttribute((short)1);
		    	bandValMO.setDataType((short)1);
		    	bandValMO.setIsMultiple((short)0);
		    	initedMO++;
		    	
				IoTCommon.LOG_PRINT("Set BAND_RSSI_LIMIT");
				bandLimitMO = new ManagedObjectSt();
		    	bandLimitMO.setId("/99/-/11");
		    	bandLimitMO.setName("BAND_RSSI_LIMIT");
		    	bandLimitMO.setDescription("Band limit thres");
		    	// bandLimitMO and sensorThresLimitMO are the only MOs built with attribute 2; all
		    	// the others use 1.
		    	bandLimitMO.setAttribute((short)2);
		    	bandLimitMO.setDataType((short)1);
		    	bandLimitMO.setIsMultiple((short)0);
		    	initedMO++;		    	
	    		if(modNo == IoTMain.BEACON_ONLY) break;
			}	   
	    case IoTMain.GAS_ONLY: 
			{	  
				//Temp
				IoTCommon.LOG_PRINT("Set SENSOR_HUMI_VAL");
				sensorHumiMO = new ManagedObjectSt();
				sensorHumiMO.setId("/99/-/20");
				sensorHumiMO.setName("SENSOR_HUMI_VAL");
				sensorHumiMO.setDescription("Sensor huminity value");
				sensorHumiMO.setAttribute((short)1);
				sensorHumiMO.setDataType((short)1);
				sensorHumiMO.setIsMultiple((short)0);
	    		initedMO++;
				
				IoTCommon.LOG_PRINT("Set SENSOR_TEMP_VAL");
				sensorTempMO = new ManagedObjectSt();
				sensorTempMO.setId("/99/-/21");
				sensorTempMO.setName("SENSOR_TEMP_VAL");
				sensorTempMO.setDescription("Sensor Temperature value");
				sensorTempMO.setAttribute((short)1);
				sensorTempMO.setDataType((short)1);
				sensorTempMO.setIsMultiple((short)0);
	    		initedMO++;
				
				//Gas
				IoTCommon.LOG_PRINT("Set SENSOR_GAS_VAL");
				sensorGasMO = new ManagedObjectSt();
				sensorGasMO.setId("/99/-/22");
				sensorGasMO.setName("SENSOR_GAS_VAL");
				sensorGasMO.setDescription("Sensor Gas value");
				sensorGasMO.setAttribute((short)1);
				sensorGasMO.setDataType((short)1);
				sensorGasMO.setIsMultiple((short)0);
	    		initedMO++;
				IoTCommon.LOG_PRINT("Set SENSOR_BLUNO_MODEL");
				sensorBlunoMO = new ManagedObjectSt();
				sensorBlunoMO.setId("/99/-/23");
				sensorBlunoMO.setName("SENSOR_BLUNO_MODEL");
				sensorBlunoMO.setDescription("Sensor Bluno Model");
				sensorBlunoMO.setAttribute((short)1);
				sensorBlunoMO.setDataType((short)1);
				sensorBlunoMO.setIsMultiple((short)0);
	    		initedMO++;
				IoTCommon.LOG_PRINT("Set SENSOR_THRES_STAT");
				sensorThresMO = new ManagedObjectSt();
				sensorThresMO.setId("/99/-/24");
				sensorThresMO.setName("SENSOR_THRES_STAT");
				sensorThresMO.setDescription("Sensor Threshold status");
				sensorThresMO.setAttribute((short)1);
				sensorThresMO.setDataType((short)1);
				sensorThresMO.setIsMultiple((short)0);
	    		initedMO++;
				IoTCommon.LOG_PRINT("Set SENSOR_THRES_LIMIT");
				sensorThresLimitMO = new ManagedObjectSt();
				sensorThresLimitMO.setId("/99/-/25");
				sensorThresLimitMO.setName("SENSOR_THRES_LIMIT");
				sensorThresLimitMO.setDescription("Sensor Threshold Limit");
				sensorThresLimitMO.setAttribute((short)2);
				sensorThresLimitMO.setDataType((short)1);
				sensorThresLimitMO.setIsMultiple((short)0);
	    		initedMO++;
				break;
			}
	    default:
	    	break;
	    }

		IoTCommon.LOG_PRINT("hubiss.ManagedObjectArray_setitem:"+initedMO);
	    // The array length, the indices filled below and the count passed to AddDatamodelList must
	    // all agree. Adding an MO means updating the counter, its setitem index and both later
	    // switches.
	    mos = hubiss.new_ManagedObjectArray(initedMO);
		hubiss.ManagedObjectArray_setitem(mos, 0, modeMO);

		// The band MOs take slots 1 and 2 in both beacon modes. The gas MOs therefore start at
		// slot 3 in ALL but at slot 1 in GAS_ONLY.
		switch(modNo)
		{
	    case IoTMain.BEACON_ONLY: 
			hubiss.ManagedObjectArray_setitem(mos, 1, bandValMO);
			hubiss.ManagedObjectArray_setitem(mos, 2, bandLimitMO);
			break;
	    case IoTMain.ALL: 
			hubiss.ManagedObjectArray_setitem(mos, 1, bandValMO);
			hubiss.ManagedObjectArray_setitem(mos, 2, bandLimitMO);
			
			hubiss.ManagedObjectArray_setitem(mos, 3, sensorHumiMO);
			hubiss.ManagedObjectArray_setitem(mos, 4, sensorTempMO);
			hubiss.ManagedObjectArray_setitem(mos, 5, sensorGasMO);
			hubiss.ManagedObjectArray_setitem(mos, 6, sensorBlunoMO);
			hubiss.ManagedObjectArray_setitem(mos, 7, sensorThresMO);
			hubiss.ManagedObjectArray_setitem(mos, 8, sensorThresLimitMO);
			break;
	    case IoTMain.GAS_ONLY: 
			hubiss.ManagedObjectArray_setitem(mos, 1, sensorHumiMO);
			hubiss.ManagedObjectArray_setitem(mos, 2, sensorTempMO);
			hubiss.ManagedObjectArray_setitem(mos, 3, sensorGasMO);
			hubiss.ManagedObjectArray_setitem(mos, 4, sensorBlunoMO);
			hubiss.ManagedObjectArray_setitem(mos, 5, sensorThresMO);
			hubiss.ManagedObjectArray_setitem(mos, 6, sensorThresLimitMO);
			break;
	    default:
	    	break;
	    }

		IoTCommon.LOG_PRINT("hubiss.AddDatamodelList");
		hubiss.AddDatamodelList(hubiss.GetRootHandle(), mos, initedMO);
    	// The mode MO holds modNo as a decimal string, so ALL writes "2".
    	hubiss.UpdateData(hubiss.GetRootHandle(), modeMO.getId(), Integer.toString(modNo));

    	// Uses the same fall-through as the build switch to seed every registered MO with "0".
    	// There is no default, so any other modNo seeds only the mode MO.
    	switch(modNo)
    	{
    	case IoTMain.BEACON_ONLY:
    	case IoTMain.ALL:
    	{
    		hubiss.UpdateData(hubiss.GetRootHandle(), bandValMO.getId(), "0");
    		hubiss.UpdateData(hubiss.GetRootHandle(), bandLimitMO.getId(), "0");
    		if(modNo == IoTMain.BEACON_ONLY)break;
    	}
    	case IoTMain.GAS_ONLY:
    	{
    		hubiss.UpdateData(hubiss.GetRootHandle(), sensorHumiMO.getId(), "0");
    		hubiss.UpdateData(hubiss.GetRootHandle(), sensorTempMO.getId(), "0");
    		hubiss.UpdateData(hubiss.GetRootHandle(), sensorGasMO.getId(), "0");
    		hubiss.UpdateData(hubiss.GetRootHandle(), sensorBlunoMO.getId(), "0");
    		hubiss.UpdateData(hubiss.GetRootHandle(), sensorThresMO.getId(), "0");
    		hubiss.UpdateData(hubiss.GetRootHandle(), sensorThresLimitMO.getId(), "0");
    		break;
    	}
		}
    	
		// This instance becomes both callbacks, so handleControl and handlePolicy receive the
		// stack's requests; both are registered before StackStart.
		hubiss.SetControlListener(this);
		hubiss.SetPolicyListener(this);
		
		//Attach Adruino :: GAS
		if(modNo == IoTMain.GAS_ONLY || modNo == IoTMain.ALL)
		{
			// Built only in GAS_ONLY and ALL, matching the modes whose sensor MOs were registered;
			// it uses the same company string as the gateway thing.
			thingAdu = new ThingInfoSt();
			thingAdu.setCompanyName("H-ICBM;446701");
			thingAdu.setModelName("DFR0339");
			thingAdu.setSerialNum("D03972C4");
			hubiss.AttachThing(thingAdu);
			IoTCommon.LOG_PRINT("Attached Aduino's ConnectInfo& ThingInfost Initializaed..");
		}
		
	    // The listeners and the attached thing are all set up before this call; a non-zero status
	    // stops and destroys the stack.
	    if(hubiss.StackStart() != 0)
		{
			IoTCommon.LOG_PRINT("StackStart failed..");
			stop();

			return -1;
		}
	    
	    return 1;
	}

	/**
	 * If start() fails, isHeritOn stays false. Otherwise it becomes true only after the 20-second
	 * wait, and an interrupted sleep is ignored.
	 */
	public void runProgram(){
		// InitHerit must come first, because start reads the connectInfo that it fills.
		InitHerit(); //Init Gateway Information
		if (start() != 1) return;	 //Initialize & Run Gateway
		try {Thread.sleep(20000);}catch(Exception e){}

		IoTMain.isHeritOn = true;
	}
}
