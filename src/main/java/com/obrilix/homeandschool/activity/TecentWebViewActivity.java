/*
 * Shows either a web page from the url extra or an HTML string from CODE_SCRIPT_V in a Tencent X5
 * WebView. Every link opens inside the same view. Page script reaches JSInterface under the name
 * jsInterface. setTitle updates the toolbar. cancelSetTop posts a CancelSetTopEvent for the
 * MsgStream delivered as a sticky EventBus event, then closes the screen. The EventBus
 * registration made in initLocalData is dropped in onDestroy. Back steps through the page history
 * before leaving.
 */
package com.obrilix.homeandschool.activity;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.obrilix.homeandschool.R;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.ebusclass.CancelSetTopEvent;
import com.obrilix.teapar.entity.MsgStream;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixlalin.batter.ioc.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TecentWebViewActivity extends BaseActivity {

    /**
     * When this boolean extra is true, the HTML in the CODE_SCRIPT_V extra is loaded instead of
     * the url extra.
     */
    public static final String KEY_BOOL_CODE_SCRIPT = "KEY_BOOL_CODE_SCRIPT";
    public static final String CODE_SCRIPT_V = "CODE_SCRIPT_V";

    @ViewInject(R.id.webview)
    WebView webview;

    MsgStream msgStream;

    /**
     * Because the event is sticky, a MsgStream posted before this activity registered is still
     * delivered. Removing it afterwards stops it being delivered again to later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveMsgStream(MsgStream msgStream) {
        LogUtils.i("msgStream:" + msgStream.getReceiveId() + "/" + msgStream.getReceiveTitle());
        this.msgStream = msgStream;
        EventBus.getDefault().removeStickyEvent(msgStream);
    }

    @Override
    protected void initLocalData() {
        // Registering at once delivers any pending sticky MsgStream, so msgStream can be set
        // before the page loads.
        EventBus.getDefault().register(this);
        JSInterface jsInterface = new JSInterface();
        webview.addJavascriptInterface(jsInterface, "jsInterface");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                LogUtils.i("url:" + url);
                return true;
            }
        });
        boolean isCodeScript = getIntent().getBooleanExtra(KEY_BOOL_CODE_SCRIPT, false);
        if (isCodeScript) {
            String script = getIntent().getStringExtra(CODE_SCRIPT_V);
            // The HTML string is loaded against an about:blank base, with no history URL.
            webview.loadDataWithBaseURL("about:blank", script, "text/html", "utf-8", null);
        } else {
            String url = getIntent().getStringExtra("url");
            webview.loadUrl(url);
            LogUtils.i("url:" + url);
        }
    }

    /**
     * Returns a fixed page whose button calls cancelSetTop through the jsInterface bridge.
     */
    public String getHTMLCode() {
        final String htmlcode =
                "<html>\n" +
                        "<head>\n" +
                        "<script type=\"text/javascript\">\n" +
                        "function displaymessage()\n" +
                        "{\n" +
                        "jsInterface.cancelSetTop();\n" +
                        "}\n" +
                        "</script>\n" +
                        "</head>\n" +
                        " \n" +
                        "<body>\n" +
                        "<form>\n" +
                        "<input type=\"button\" value=\"Click me!\" " +
                        "onclick=\"displaymessage()\" />\n" +
                        "</form>\n" +
                        "</body>\n" +
                        "</html>";
        return htmlcode;
    }

    public class JSInterface {
        @JavascriptInterface
        public void setTitle(final String title) {
            LogUtils.i("title:" + title);
            // Page script calls in on its own thread; the title view belongs to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbartitle.setText(title);
                }
            });
        }


        @JavascriptInterface
        public void cancelSetTop() {
            // Nothing happens unless a MsgStream has arrived. Otherwise the event carries that
            // stream and the screen closes.
            LogUtils.i("cancelSetTop called:" + msgStream);
            if (msgStream != null) {
                EventBus.getDefault().post(new CancelSetTopEvent(msgStream));
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initView() {
        super.initView();
        // The toolbar arrow goes through onBackPressed, so it also steps back through the page
        // history first.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getChildView() {
        return R.layout.tecentwebview;
    }

    @Override
    protected String getToolBarTitle() {
        // A missing title extra gives an empty title rather than null.
        return getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the EventBus registration made in initLocalData.
        EventBus.getDefault().unregister(this);
    }
}
