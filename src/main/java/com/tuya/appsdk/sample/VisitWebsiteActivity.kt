/*
 * Shows a PDF bundled in the app's assets, opening at the first page with a scroll handle and no
 * spacing between pages. The activity registers itself as the page-change and load-complete
 * listener, and both callbacks have empty bodies. It also holds WebView code: initWebView sets up
 * settings and a progress bar, loadWebView picks a page by language, the back key walks WebView
 * history before leaving, and onDestroy releases the WebView.
 */
package com.tuya.appsdk.sample

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.tuya.appsdk.sample.util.Util

class VisitWebsiteActivity : BaseActivity() ,OnPageChangeListener, OnLoadCompleteListener {
    private  val TAG = "VisitWebsiteActivity"
    private var strUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_website)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                this@VisitWebsiteActivity.finish()
            }
        })
        init()
    }

    private fun init(){
        // Passing this activity to onPageChange and onLoad is why the class implements both
        // listener interfaces.
        findViewById<PDFView>(R.id.pdfView).fromAsset("SmartAlbums_V1.8.pdf")
            .defaultPage(0)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(0) // in dp
            .load()
    }


    /**
     * Enables JavaScript, zoom without on-screen controls, file access and no caching, then
     * attaches a progress-tracking chrome client and a plain web client.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(){

        val ws: WebSettings = findViewById<WebView>(R.id.mWebView).settings
        ws.javaScriptEnabled = true  // enable JavaScript in the WebView
        ws.useWideViewPort = true // fit images to the WebView size
        ws.loadWithOverviewMode = true // fit content to the screen
        ws.setSupportZoom(true) // enable zoom
        ws.builtInZoomControls = true // use the built-in zoom controls
        ws.displayZoomControls = false
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE) // do not use the cache

        ws.setAllowFileAccess(true)  // allow file access
        ws.javaScriptCanOpenWindowsAutomatically = true  // allow JS to open new windows
        ws.setLoadsImagesAutomatically(true)  // load images automatically
        ws.setDefaultTextEncodingName("utf-8") // text encoding

        findViewById<WebView>(R.id.mWebView).webChromeClient = object:WebChromeClient(){
            @SuppressLint("NewApi")
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar is made visible on every update and hidden once progress reaches 100, so
                // it shows only while a page loads.
                val progressBar = findViewById<ProgressBar>(R.id.progressBar1)
                progressBar.progress = newProgress
                progressBar.visibility = View.VISIBLE
                if(newProgress==100){
                    progressBar.visibility = View.GONE
                }
            }
        }

        val webview = findViewById<WebView>(R.id.mWebView)
        webview.webViewClient = object:WebViewClient(){
           // Returning the base result keeps the default behaviour, where the WebView loads the
           // link itself.
           override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

    }

    private fun loadWebView(){
        // Any language value other than zh, including an empty one, falls back to the English
        // page.
        if (Util.getStrNowLanguageType() == "zh") {
            // Chinese
            strUrl = "https://www.vendor.example/Mobile/FProduct/Tui/6.html"
        } else {
            // English
            strUrl = "https://www.vendor.example/En/Mobile/FProduct/Tui/6.html"
        }

        findViewById<WebView>(R.id.mWebView).loadUrl((strUrl))
    }

    override  fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first steps back through WebView history and consumes the event; default
        // back handling runs only when no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(findViewById<WebView>(R.id.mWebView).canGoBack()){
                findViewById<WebView>(R.id.mWebView).goBack() // go back to the previous page of the WebView
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView's resources once the activity is being destroyed.
        findViewById<WebView>(R.id.mWebView).destroy()
    }

    override fun onPageChanged(page: Int, pageCount: Int) {

    }

    override fun loadComplete(nbPages: Int) {

    }
}
