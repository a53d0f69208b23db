/*
 * Prints each log message as one line on standard output.
 */
package net.pelretro.gateway;

public class IoTCommon {
	public static void LOG_PRINT(String log) {
		System.out.println(log);
	}
}
