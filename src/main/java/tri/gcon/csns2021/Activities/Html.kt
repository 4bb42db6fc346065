/*
 * Shows a server page in a WebView built in code rather than from a layout, at the server URL plus
 * html/ plus the page key.
 */
package tri.gcon.csns2021.Activities

import android.os.Bundle
import android.webkit.WebView

import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp

/** Shows the server's page whose key comes in the extra "name". */
class Html : UpdateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(gConApp.settings.SERVER_URL() + "html/" + intent.getStringExtra("name"))
    }
}
