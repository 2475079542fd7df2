/*
 * Shows a web page inside the bound RelativeLayout through AgentWeb and lets that page start
 * WeChat payments through a JavaScript bridge. onViewCreated creates the WeChat API handle, loads
 * a URL built from the stored token and the current time, and registers AndroidInterface under the
 * name "android". The page calls payWx with a JSON string. That work is posted to the main thread,
 * parsed into WxDataFromHtml, copied field by field into a PayReq and handed to wxApi. agentWeb is
 * assigned only in onViewCreated, so the back and lifecycle overrides depend on that having run
 * first.
 */
package de.blinkt.openvpn.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;

import butterknife.BindView;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.nuts.rocket.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.BackHandleable;
import unnamed.Constants;
import unnamed.PrefsUtil;

public class NewVipFragment extends BackHandleable {

    public String url = "";
    public AgentWeb agentWeb;
    /**
     * Stays null until onViewCreated; payWx reads it when the page asks to pay.
     */
    public IWXAPI wxApi = null;

    /**
     * Filled by NewVipFragment_ViewBinding; onViewCreated clears it and makes it the parent of the
     * web view.
     */
    @BindView(R.id.vip_relativeLayout)
    RelativeLayout relativeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    public boolean onBackPressed() {
        if (agentWeb.getWebCreator().getWebView().canGoBack()) {
            agentWeb.getWebCreator().getWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
    }

    @Override
    public void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(requireContext(), Constants.APP_ID, false);
        String key = Constants.BASE_KEY;
        String token = PrefsUtil.getString("token");
        long time = System.currentTimeMillis();

        // Drops any children left in the container, so the new AgentWeb view is its only child
        // when the view is recreated.
        relativeLayout.removeAllViews();
        // BASE_URL is joined straight to the token with no separator added here, then "&time=" and
        // the current milliseconds, e.g. "...&time=123456"; the time makes every load's URL
        // differ.
        String url = Constants.BASE_URL+ PrefsUtil.getString("token")+"&time="+System.currentTimeMillis();
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(relativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        // Exposes the payment bridge to the page's JavaScript as "android"
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, getActivity()));
    }

    @Keep
    public class AndroidInterface {
        /**
         * WebView calls bridge methods on a background thread, so payWx uses this handler to get
         * back onto the main thread for the Toast and the SDK call.
         */
        private Handler deliver = new Handler(Looper.getMainLooper());

        private AgentWeb agent;
        private Context context;

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        @JavascriptInterface
        @Keep
        public void payWx(final String json) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    // Parsing comes before the empty check because Gson returns null for a null or
                    // empty string, so both cases reach the toast below. JSON keys must match the
                    // field names exactly, e.g. "packageVal" and "appid".
                    WxDataFromHtml wxData = new Gson().fromJson(json, WxDataFromHtml.class);
                    if (TextUtils.isEmpty(json) || wxData == null) {
                        Toast.makeText(requireContext(), "支付失败，参数为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Keys absent from the JSON keep the "" defaults of WxDataFromHtml, so the
                    // request is sent with empty strings rather than nulls.
                    PayReq req = new PayReq();
                    req.appId =  WxDataFromHtml.extractAppid(wxData);
                    req.partnerId =  WxDataFromHtml.extractPartnerId(wxData);
                    req.prepayId =  WxDataFromHtml.extractPrepayId(wxData);
                    req.packageValue =  WxDataFromHtml.extractPackageVal(wxData);
                    req.nonceStr =  WxDataFromHtml.extractNonceStr(wxData);
                    req.timeStamp =  WxDataFromHtml.extractTimestamp(wxData);
                    req.sign =  WxDataFromHtml.extractSign(wxData);
                    // A false return means the request could not be handed to WeChat; the outcome
                    // of the payment itself is not reported here.
                    if (!wxApi.sendReq(req)) {
                        Toast.makeText(requireContext(), "支付失败，微信支付调用失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Keep
    public static class WxDataFromHtml {
        // WeChat payment parameters sent by the web page as JSON
        private String appid = "";
        private String partnerId = "";
        private String prepayId = "";
        private String packageVal = "";
        private String nonceStr = "";
        private String timestamp = "";
        private String sign = "";

        /**
         * Private, so code outside NewVipFragment can't create instances; Gson still can through
         * reflection, and doing so runs the "" initializers.
         */
        private WxDataFromHtml() {}

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getPackageVal() {
            return packageVal;
        }

        public void setPackageVal(String packageVal) {
            this.packageVal = packageVal;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * Static readers that return the same fields as the getters; payWx uses these.
         */
        public static String extractAppid(WxDataFromHtml wxData) {
            return wxData.appid;
        }

        public static String extractPartnerId(WxDataFromHtml wxData) {
            return wxData.partnerId;
        }

        public static String extractPrepayId(WxDataFromHtml wxData) {
            return wxData.prepayId;
        }

        public static String extractPackageVal(WxDataFromHtml wxData) {
            return wxData.packageVal;
        }

        public static String extractNonceStr(WxDataFromHtml wxData) {
            return wxData.nonceStr;
        }

        public static String extractTimestamp(WxDataFromHtml wxData) {
            return wxData.timestamp;
        }

        public static String extractSign(WxDataFromHtml wxData) {
            return wxData.sign;
        }
    }

}
