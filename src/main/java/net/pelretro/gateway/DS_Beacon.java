package net.pelretro.gateway;

/* data structure of beacon */
public class DS_Beacon {
	int majorNo;
	int minorNo;
	int txPower;
	int rssiVal;
	long produceTime;
	/**
	 * Counted down in timer ticks; the beacon is reported only while this is above 0.
	 */
	long remainTime;
	boolean isSendOnce;
	String macAddr; /* mac address of beacon */
	String serial; /* major + first three octets of mac address(without :) */
	
	/* cf. rssi possible value : -128~127 */

	public DS_Beacon() {
		majorNo = -1;
		minorNo = -1;
		txPower = 0;
		/* impossible value */
		rssiVal = -1000;
		produceTime = -1;
		/* valid for 30 timer ticks after creation */
		remainTime = 30;
		macAddr = null;
		serial = null;
		isSendOnce = false;
	}
	
	public DS_Beacon(DS_Beacon b) {
		this.majorNo = b.majorNo;
		this.minorNo = b.minorNo;
		this.txPower = b.txPower;
		this.rssiVal = b.rssiVal;
		this.produceTime = b.produceTime;
		this.remainTime = b.remainTime;
		this.isSendOnce = b.isSendOnce;
		this.macAddr = b.macAddr;
		this.serial = b.serial;
	}
}
