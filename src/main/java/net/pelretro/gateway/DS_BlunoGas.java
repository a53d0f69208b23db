package net.pelretro.gateway;

/* data structure of bluno gas sensor */
public class DS_BlunoGas {
	String blunoId;
	int devIdx;
	double gasVal;
	double gasThres;
	
	public DS_BlunoGas() { 
		devIdx = 0;
		// -1 marks no reading yet; GasMain sends only values of 0 or more.
		gasVal = -1;
		gasThres = 0;
	}
}
