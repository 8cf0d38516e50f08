// Stand-in for the Mono for Android runtime (Java side): a peer whose references the managed side holds.
package mono.android;

public interface IGCUserPeer {
  void monodroidAddReference(Object obj);

  void monodroidClearReferences();
}
