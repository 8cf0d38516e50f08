/*
 * Activity whose onCreate and onBackPressed callbacks go straight to native methods of a managed
 * peer type. The static block registers that peer with mono.android.Runtime when the class loads.
 * The constructor activates the peer, and refList keeps strong references to objects handed in
 * until they are cleared.
 */
package alneno;

public class AndroidWebAuthenticationActivity
	extends android.app.Activity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("Microsoft.OneDrive.Sdk.Authentication.AndroidWebAuthenticationActivity, Microsoft.OneDrive.Sdk.Authentication.Xamarin.Android", AndroidWebAuthenticationActivity.class, __md_methods);
	}


	public AndroidWebAuthenticationActivity ()
	{
		super ();
		// Activation runs only when the runtime class is exactly this one, so a subclass instance
		// skips it here.
		if (getClass () == AndroidWebAuthenticationActivity.class)
			mono.android.TypeManager.Activate ("Microsoft.OneDrive.Sdk.Authentication.AndroidWebAuthenticationActivity, Microsoft.OneDrive.Sdk.Authentication.Xamarin.Android", "", this, new java.lang.Object[] {  });
	}


	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);


	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
