/* Stand-in for the hubiss IoT stack's policy callback: the platform's policy commands. */
package net.herit.hubiss.ndk;

public interface PolicyListener {
	int handlePolicy(int dev_indx, int policy, int sw_indx, String data);
}
