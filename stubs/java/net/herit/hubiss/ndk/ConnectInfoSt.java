/* Stand-in for the hubiss IoT stack's connection settings: the boot server and the gateway thing. */
package net.herit.hubiss.ndk;

public class ConnectInfoSt {
	String bootServerHost;
	int bootServerPort;
	short securityMode;
	String basePath;
	ThingInfoSt thing;

	public void setBootServerHost(String bootServerHost) {
		this.bootServerHost = bootServerHost;
	}
	public void setBootServerPort(int bootServerPort) {
		this.bootServerPort = bootServerPort;
	}
	public void setSecurityMode(short securityMode) {
		this.securityMode = securityMode;
	}
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	public void setThing(ThingInfoSt thing) {
		this.thing = thing;
	}
}
