// Stand-in for the Mono for Android runtime (Java side): records each activated peer with the
// managed type, the constructor signature and the arguments it was activated with.
package mono.android;

import java.util.ArrayList;
import java.util.List;

public class TypeManager {
  public static final List<Object[]> activations = new ArrayList<>();

  public static synchronized void Activate(String managedType, String signature, Object peer, Object[] args) {
    activations.add(new Object[] {managedType, signature, peer, args});
  }
}
