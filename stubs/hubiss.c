/* Stand-in for the native libhubiss of the hubiss IoT stack: empty, it only lets
 * System.loadLibrary("hubiss") succeed; the stack's work is done by stubs/java. */
