/*
 * WebView client that forwards URL-loading decisions and page-finished events to native methods of
 * a managed peer nested in the authentication activity. The static block registers both natives at
 * class load, each constructor activates the peer, and refList holds strong references until
 * cleared, as in the activity.
 */
package alneno;

public class AndroidWebAuthenticationActivity_Client
	extends android.webkit.WebViewClient
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is native name, JNI signature and handler getter, separated by colons and
		// ended by a newline; the trailing empty string closes the list.
		__md_methods = 
			"n_shouldOverrideUrlLoading:(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Z:GetShouldOverrideUrlLoading_Landroid_webkit_WebView_Landroid_webkit_WebResourceRequest_Handler\n" +
			"n_onPageFinished:(Landroid/webkit/WebView;Ljava/lang/String;)V:GetOnPageFinished_Landroid_webkit_WebView_Ljava_lang_String_Handler\n" +
			"";
		mono.android.Runtime.register ("Microsoft.OneDrive.Sdk.Authentication.AndroidWebAuthenticationActivity+Client, Microsoft.OneDrive.Sdk.Authentication.Xamarin.Android", AndroidWebAuthenticationActivity_Client.class, __md_methods);
	}


	public AndroidWebAuthenticationActivity_Client ()
	{
		super ();
		if (getClass () == AndroidWebAuthenticationActivity_Client.class)
			mono.android.TypeManager.Activate ("Microsoft.OneDrive.Sdk.Authentication.AndroidWebAuthenticationActivity+Client, Microsoft.OneDrive.Sdk.Authentication.Xamarin.Android", "", this, new java.lang.Object[] {  });
	}


	public AndroidWebAuthenticationActivity_Client (AndroidWebAuthenticationActivity p0)
	{
		super ();
		// The second argument names the managed type of p0 and matches the one-element argument
		// array, so the peer is built around the owning activity.
		if (getClass () == AndroidWebAuthenticationActivity_Client.class)
			mono.android.TypeManager.Activate ("Microsoft.OneDrive.Sdk.Authentication.AndroidWebAuthenticationActivity+Client, Microsoft.OneDrive.Sdk.Authentication.Xamarin.Android", "Microsoft.OneDrive.Sdk.Authentication.AndroidWebAuthenticationActivity, Microsoft.OneDrive.Sdk.Authentication.Xamarin.Android", this, new java.lang.Object[] { p0 });
	}


	/**
	 * Whatever the native side returns goes back to WebView: true stops WebView from loading the
	 * URL itself, and false lets it proceed.
	 */
	public boolean shouldOverrideUrlLoading (android.webkit.WebView p0, android.webkit.WebResourceRequest p1)
	{
		return n_shouldOverrideUrlLoading (p0, p1);
	}

	private native boolean n_shouldOverrideUrlLoading (android.webkit.WebView p0, android.webkit.WebResourceRequest p1);


	public void onPageFinished (android.webkit.WebView p0, java.lang.String p1)
	{
		n_onPageFinished (p0, p1);
	}

	private native void n_onPageFinished (android.webkit.WebView p0, java.lang.String p1);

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
