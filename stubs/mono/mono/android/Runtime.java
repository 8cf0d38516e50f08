// Stand-in for the Mono for Android runtime (Java side): records which peer class each managed type
// is bound to and loads libmonodroid, whose n_ natives do the managed side's base calls.
package mono.android;

import java.util.HashMap;
import java.util.Map;

public class Runtime {
  public static final Map<String, Class<?>> registered = new HashMap<>();

  public static synchronized void register(String managedType, Class<?> peer, String methods) {
    System.loadLibrary("monodroid");
    registered.put(managedType, peer);
  }
}
