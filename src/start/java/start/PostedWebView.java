/*
 * Records a POST as if the URL had been loaded with GET, so the last loaded URL that
 * Driver.describe prints names the posted page; the post body is dropped.
 */
package start;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView shadow that also notes a page posted to (listed on the shadows= line of
 * robolectric.properties): its own drops postUrl, so the screen could not name the UnionPay page
 * (WapPayActivity) the app asked for.
 */
@Implements(WebView.class)
public class PostedWebView extends ShadowWebView {

  @Implementation
  protected void postUrl(String url, byte[] postData) {
    loadUrl(url);
  }
}
