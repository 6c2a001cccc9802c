/* Stand-in for the PassGuard SDK's native library: empty, so that System.loadLibrary("PassGuard") succeeds. */
