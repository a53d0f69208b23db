/*
 * Holds one temperature and humidity pair and two fixed channel numbers in static fields behind
 * one instance, so every holder sees the same values.
 */
package net.pelretro.gateway;

/* data structure of gpio pin state */
public class DS_GpioResource { 
	/**
	 * Static fields initialize in textual order, so the 0,0 set here is overwritten by the -1.0
	 * initializers below.
	 */
	private static DS_GpioResource singleton = new DS_GpioResource(0,0);
	private static final int humiChannel = 0;
	private static final int tempChannel = 1;
	private static double temp = -1.0;
	private static double humi = -1.0;

	private DS_GpioResource(double temp, double humi) {
		DS_GpioResource.temp = temp;
		DS_GpioResource.humi = humi;
	}
	
	public static DS_GpioResource getInstance() {
		return singleton;
	}

	public int getTempCh() {
		return tempChannel;
	}
	public int getHumiCh() {
		return humiChannel;
	}
	public double getTemp() {
		return temp;
	}
	public double getHumi() {
		return humi;
	}
	
	public void setTemp(double temp) {
		DS_GpioResource.temp = temp;
	}
	public void setHumi(double humi) {
		DS_GpioResource.humi = humi;
	}
}
