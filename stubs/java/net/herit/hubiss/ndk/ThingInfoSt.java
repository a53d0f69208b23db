/* Stand-in for the hubiss IoT stack's thing description: a device registered with the platform. */
package net.herit.hubiss.ndk;

public class ThingInfoSt {
	String companyName;
	String modelName;
	String serialNum;

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
}
