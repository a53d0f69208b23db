/* Stand-in for the hubiss IoT stack (its Java binding over the native libhubiss). It does the
 * stack's work over a line protocol on TCP to the boot server host and port of the ConnectInfoSt:
 *   to the platform:   thing <dev> <company> <model> <serial>, object <dev> <id> <name>,
 *                      update <dev> <id> <value>, result <what the listener returned>
 *   from the platform: control <dev> <moid> <command> <value>, policy <dev> <policy> <sw_indx> <data>
 */
package net.herit.hubiss.ndk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class hubiss {
	private static ConnectInfoSt connectInfo;
	/* things attached beside the gateway thing, which is dev 0 */
	private static final List<ThingInfoSt> things = new ArrayList<ThingInfoSt>();
	/* "<dev> <id> <name>" of every managed object */
	private static final List<String> objects = new ArrayList<String>();
	/* last value of each "<dev> <id>" */
	private static final Map<String, String> values = new LinkedHashMap<String, String>();
	private static ControlListener controlListener;
	private static PolicyListener policyListener;
	private static Socket socket;
	private static PrintWriter out;

	public static synchronized int StackInit(ConnectInfoSt info) {
		connectInfo = info;
		return info.bootServerHost != null && info.bootServerPort > 0 ? 0 : -1;
	}

	public static ManagedObjectSt new_ManagedObjectArray(int size) {
		ManagedObjectSt array = new ManagedObjectSt();
		array.items = new ManagedObjectSt[size];
		return array;
	}

	public static void ManagedObjectArray_setitem(ManagedObjectSt array, int index, ManagedObjectSt value) {
		array.items[index] = value;
	}

	public static int GetRootHandle() {
		return 0;
	}

	public static synchronized int AddDatamodelList(int dev, ManagedObjectSt array, int count) {
		for (int i = 0; i < count; i++) {
			objects.add(dev + " " + array.items[i].id + " " + array.items[i].name);
		}
		return 0;
	}

	public static synchronized int AttachThing(ThingInfoSt thing) {
		things.add(thing);
		return things.size();
	}

	public static synchronized void SetControlListener(ControlListener listener) {
		controlListener = listener;
	}

	public static synchronized void SetPolicyListener(PolicyListener listener) {
		policyListener = listener;
	}

	public static synchronized int StackStart() {
		try {
			socket = new Socket(connectInfo.bootServerHost, connectInfo.bootServerPort);
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		List<ThingInfoSt> all = new ArrayList<ThingInfoSt>(things);
		all.add(0, connectInfo.thing);
		for (int dev = 0; dev < all.size(); dev++) {
			ThingInfoSt t = all.get(dev);
			out.println("thing " + dev + " " + t.companyName + " " + t.modelName + " " + t.serialNum);
		}
		for (String object : objects) {
			out.println("object " + object);
		}
		for (Map.Entry<String, String> value : values.entrySet()) {
			out.println("update " + value.getKey() + " " + value.getValue());
		}
		final Socket connection = socket;
		Thread reader = new Thread(() -> read(connection), "hubiss");
		reader.setDaemon(true);
		reader.start();
		return 0;
	}

	public static synchronized int UpdateData(int dev, String id, String value) {
		values.put(dev + " " + id, value);
		if (out == null) {
			return -1;
		}
		out.println("update " + dev + " " + id + " " + value);
		return out.checkError() ? -1 : 0;
	}

	public static synchronized void StackStop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		out = null;
	}

	public static synchronized void StackDestroy() {
		connectInfo = null;
		things.clear();
		objects.clear();
		values.clear();
		controlListener = null;
		policyListener = null;
	}

	private static synchronized void answer(Socket connection, int result) {
		if (connection == socket) {
			out.println("result " + result);
		}
	}

	/* calls the listeners outside the lock, so that they can update data */
	private static void read(Socket connection) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split(" ", 5);
				try {
					if (f[0].equals("control")) {
						answer(connection, controlListener.handleControl(Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]), f[4]));
					} else if (f[0].equals("policy")) {
						answer(connection, policyListener.handlePolicy(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// the connection was closed
		}
	}
}
