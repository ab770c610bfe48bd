/*
 * Hosts a Tencent X5 WebView that shows either a URL or an HTML string taken from the fragment
 * arguments, and keeps link navigation inside the view. Page script can call the JSInterface
 * bridge, registered as jsInterface, to pass a title to the OnChange listener or to cancel a
 * pinned message. That message arrives as a sticky MsgStream event, which needs the EventBus
 * registration made in initData, and cancelSetTop acts only after it has arrived.
 */
package com.obrilix.teapar.fragment;

import android.webkit.JavascriptInterface;

import com.obrilix.teapar.R;
import com.obrilix.teapar.ebusclass.CancelSetTopEvent;
import com.obrilix.teapar.entity.MsgStream;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixlalin.batter.base.BatterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TecentWebViewFragment extends BatterFragment {
    WebView webview;
    private OnChange onChange;

    public void setOnChange(OnChange onChange) {
        this.onChange = onChange;
    }

    public class JSInterface {
        @JavascriptInterface
        public void setTitle(String title) {
            LogUtils.i("title:" + title);
            // When no listener has been set, the title is only logged and then dropped.
            if (onChange != null)
                onChange.onChangeTitle(title);
        }

        @JavascriptInterface
        public void cancelSetTop() {
            LogUtils.i("cancelSetTop called:"+msgStream);
            // Without a received MsgStream the call does nothing, so the activity stays open.
            if (msgStream != null) {
                // Posts the cancel request for the stored message, then closes the hosting
                // activity.
                EventBus.getDefault().post(new CancelSetTopEvent(msgStream));
                getActivity().finish();
            }
        }
    }


    /**
     * Counts intercepted navigations, so the first one can be told apart from later ones.
     */
    int loadCount;
    MsgStream msgStream;

    /**
     * Because the subscription is sticky, a MsgStream posted before this fragment registers is
     * still delivered at registration. Removing it afterwards keeps later subscribers from getting
     * the same message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveMsgStream(MsgStream msgStream) {
        LogUtils.i("msgStream:"+msgStream.getReceiveId()+"/"+msgStream.getReceiveTitle());
        this.msgStream = msgStream;
        EventBus.getDefault().removeStickyEvent(msgStream);

    }

    @Override
    protected void initData() {
        // This registration is the only way msgStream gets filled, so it must happen before a page
        // can usefully call cancelSetTop.
        EventBus.getDefault().register(this);

        webview = (WebView) cacheView.findViewById(R.id.webview);
        JSInterface JSInterface = new JSInterface();
        webview.addJavascriptInterface(JSInterface, "jsInterface");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every clicked link inside this
                // WebView.
                view.loadUrl(url);//不使用外部浏览器
                LogUtils.i("loadCount:" + loadCount);
                // The increment happens after the comparison. The first link sees 0 and only
                // raises the count to 1, while the second sees 1 and asks for the close button.
                // The count grows even when there is no listener.
                if (loadCount++ > 0 && onChange != null)
                    onChange.showCloseBtn();
                LogUtils.i("url:" + url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        // When KEY_BOOL_CODE_SCRIPT is set, the CODE_SCRIPT_V string is rendered as HTML under
        // about:blank; otherwise the "url" argument is loaded.
        boolean isCodeScript = getArguments().getBoolean(KEY_BOOL_CODE_SCRIPT, false);
        if (isCodeScript) {
            String code_script = getArguments().getString(CODE_SCRIPT_V);
            webview.loadDataWithBaseURL("about:blank", code_script, "text/html", "utf-8", null);
        } else {
            String starturl = getArguments().getString("url");
            webview.loadUrl(starturl);
            LogUtils.i("url:" + starturl);
        }

    }

    public WebView getWebview() {
        return webview;
    }

    /**
     * Returns true only when the WebView had history and stepped back, so on false the caller
     * handles the back press itself.
     */
    public boolean onBackPressed() {
        boolean isBack = false;
        if (webview.canGoBack()) {
            isBack = true;
            webview.goBack();//返回上一页面
        }
        return isBack;
    }

    public void onLoadUrl(String url) {
        webview.loadUrl(url);
    }

    /**
     * Builds a small page whose button calls jsInterface.cancelSetTop, the bridge name registered
     * in initData.
     */
    public String getHTMLCode() {
        StringBuilder lDocument = new StringBuilder();
        lDocument.append("<html>");
        lDocument.append("\n<head>");
        lDocument.append("\n<script type=\"text/javascript\">");
        lDocument.append("\nfunction displaymessage()");
        lDocument.append("\n{");
        lDocument.append("\njsInterface.cancelSetTop();");
        lDocument.append("\n}");

        lDocument.append("\n</script>");
        lDocument.append("\n</head>");
        lDocument.append("\n ");

        lDocument.append("\n<body>");

        lDocument.append("\n<form>");
        lDocument.append("\n<input type=\"button\" value=\"Click me!\" onclick=\"displaymessage()\" />");
        lDocument.append("\n</form>");

        lDocument.append("\n</body>");
        lDocument.append("\n</html>");
        return lDocument.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tecentwebview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    public static final String CODE_SCRIPT_V = "CODE_SCRIPT_V";
    public static final String KEY_BOOL_CODE_SCRIPT = "KEY_BOOL_CODE_SCRIPT";

    public interface OnChange {
        public void onChangeTitle(String title);

        public void showCloseBtn();
    }
}
