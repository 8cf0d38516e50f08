/*
 * Drives the Android peer classes that stand in for managed types through the stub Mono runtime,
 * and checks that each step reaches it. It starts the activity under Robolectric, looks up the
 * managed type name bound to the activity class, and checks the activation records that
 * TypeManager kept for the activity and for the client built around it. It then calls the client's
 * web view callbacks and its reference methods, and finally checks that the back button finishes
 * the activity.
 */
package alneno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import mono.android.Runtime;
import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebAuthenticationActivityTest {
  @Test
  public void peersForwardToTheManagedSide() throws Exception {
    ActivityController<AndroidWebAuthenticationActivity> controller =
        Robolectric.buildActivity(AndroidWebAuthenticationActivity.class).setup();
    AndroidWebAuthenticationActivity activity = controller.get();
    // Scans the type-to-class map filled by Runtime.register for the activity class and takes its
    // managed type name; the test stops with "not registered" if no entry points at the class.
    String type = Runtime.registered.entrySet().stream()
        .filter(e -> e.getValue() == AndroidWebAuthenticationActivity.class)
        .map(Map.Entry::getKey).findFirst().orElseThrow(() -> new AssertionError("not registered"));
    // Index 1 of an activation is the constructor signature; the activation recorded for the
    // activity itself carries an empty one.
    assertTrue(activated(activity)[1].equals(""));

    AndroidWebAuthenticationActivity_Client client = new AndroidWebAuthenticationActivity_Client(activity);
    Object[] activation = activated(client);
    // Built with the activity as its only argument, the client records a signature equal to the
    // activity's managed type name, and index 3 holds exactly that argument array.
    assertEquals(type, activation[1]);
    assertArrayEquals(new Object[] {activity}, (Object[]) activation[3]);
    // Every method called on this proxy returns the same Uri, so getUrl sees the "done" address.
    WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://localhost/done"));
    WebView view = new WebView(activity);
    assertFalse(client.shouldOverrideUrlLoading(view, request));
    client.onPageFinished(view, "https://localhost/done");

    client.monodroidAddReference(view);
    client.monodroidClearReferences();
    Field refs = AndroidWebAuthenticationActivity_Client.class.getDeclaredField("refList");
    refs.setAccessible(true);
    // The private reference list is read through reflection; clearing after one add must leave it
    // empty.
    assertTrue(((List<?>) refs.get(client)).isEmpty());

    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  /**
   * Linear scan matched by peer identity, not equals; the activation list is static, so the
   * earliest match wins.
   */
  private static Object[] activated(Object peer) {
    for (Object[] activation : TypeManager.activations) {
      if (activation[2] == peer) return activation;
    }
    throw new AssertionError("not activated: " + peer);
  }
}
