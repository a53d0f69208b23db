/* Stand-in for the hubiss IoT stack's control callback: the platform's remote control commands. */
package net.herit.hubiss.ndk;

public interface ControlListener {
	int handleControl(int dev_indx, String moid, int command, String value);
}
