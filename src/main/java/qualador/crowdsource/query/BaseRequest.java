/*
 * Base for the app's JSON HTTP calls over Volley: subclasses supply URL, method, body and parsing,
 * while execute sends the request through the shared request queue and routes the outcome back. A
 * successful reply goes through handleResponse, which reads the common fields (status, code,
 * reason, debug) and may schedule a return to login. It then calls the subclass onResponse and
 * finally notifies the listener; a failure goes through onError and then notifies the listener
 * too. When MockConfig has content for the class, that mock reply replaces the network call
 * entirely. Result state lives in fields such as resultCode and errorMessage that listeners read
 * back through getters.
 */
package qualador.crowdsource.query;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.mock.MockConfig;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public abstract class BaseRequest {
    /**
     * 网络请求的Listener
     */
    protected WeakReference<ConfigListener> listener;
    /**
     * 用来区分不同request
     */
    protected Object tag;

    /**
     * 请求的resultcode
     */
    protected int resultCode;
    protected String errorMessage = null;
    protected String debugInfo = null;
    protected String note = null;
    protected String hint = null;
    protected String label = null;
    protected String remark = null;
    protected Integer responseCode = null;
    Logger logger = Logger.getLogger(getClass());
    /**
     * Captured once at construction from the application and used for toasts, string lookup and
     * the alarm service.
     */
    protected Context context = GlobalApplication.getAppContext();
    protected RequestQueue requestQueue;

    public BaseRequest(ConfigListener listener) {
        this.listener = new WeakReference<>(listener);
        requestQueue = GlobalApplication.getDataManager();
    }

    public abstract String buildUrl();

    /**
     * Maps Volley failure types to local result codes: timeout 100003, server 100004, network
     * 100005, and anything else 100002 with the error text kept as errorMessage. The listener is
     * notified afterwards by the error callback in execute, not here.
     */
    public void onError(VolleyError error) {

        if (error instanceof TimeoutError) {
            setResultCode(100003);
        } else if (error instanceof ServerError) {
            setResultCode(100004);
        } else if (error instanceof NetworkError) {
            setResultCode(100005);
        } else {
            logger.debug("onRequestErrorResponse err = " + error);
            setResultCode(100002);
            errorMessage = error.toString();
        }
    }

    public JSONObject getJsonBody() {
        return null;
    }

    public int getMethod() {
        return 0;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public abstract void onResponse(JSONObject jsonObject);

    public void handleResponse(JSONObject response) {
        if (response != null) {
            int status = response.optInt("status");
            // optInt gives 0 when code is absent, so the 602 check below never unboxes a null.
            responseCode = response.optInt("code");
            // Only non-zero statuses copy the server's reason into errorMessage; a successful
            // reply leaves any earlier message untouched.
            if (status != 0) {
                setErrorMessage(response.optString("reason"));
            }
            debugInfo = response.optString("debug");
            setDebugInfo(debugInfo);
            if (!TextUtils.isEmpty(debugInfo)) {
                NetworkUtils.showLongToast(context, "debug = " + debugInfo);
            }
            // Code 602 tells the user to sign in again and schedules LoginActivity five seconds
            // later through AlarmManager; processing still continues into onResponse and the
            // listener.
            if (responseCode == 602) {
                NetworkUtils.showToast(context, context.getString(R.string.timeout_relogin));
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, 0);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                long nextTime = System.currentTimeMillis() + 5000;
                mgr.set(AlarmManager.RTC_WAKEUP, nextTime, restartIntent); // 5秒钟后重启应用
            }
        }
        // Subclass parsing runs before the listener, so getters already hold the parsed values
        // when onConfigLoaded fires; it is reached for a null reply as well.
        onResponse(response);
        if (listener != null && listener.get() != null) {
            listener.get().onConfigLoaded(this);
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Object getTag() {
        return tag;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void execute() {
        String url;
        try {
            MockConfig mockConfig = MockConfig.getInstance();
            if (mockConfig != null) {
                // Mock content is looked up by the class's toString, e.g. "class
                // qualador.crowdsource.query.AppVersionRequest"; an empty result falls through to
                // the real network call.
                String content = mockConfig.getMockContent(getClass().toString());
                if (!TextUtils.isEmpty(content)) {
                    handleResponse(new JSONObject(content));
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception in the mock path, including unparseable mock JSON, is logged and the
            // real request is sent instead.
            e.printStackTrace();
        }

        String buildUrl = buildUrl();
        // URLs outside the configured server base are passed through NetworkUtils.signUrl; URLs on
        // that base are sent as built.
        if (!buildUrl.startsWith(AppConfig.getValue("SERVERURL")))
            url = NetworkUtils.signUrl(buildUrl);
        else
            url = buildUrl;
        JsonObjectRequest post = new JsonObjectRequest(getMethod(), url, getJsonBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
                if (listener != null && listener.get() != null) {
                    listener.get().onConfigLoaded(BaseRequest.this);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Each call carries the stored session id as a PHPSESSID cookie, read when Volley
                // asks for headers rather than at construction.
                params.put("Cookie", "PHPSESSID=" + AppConfig.getSessionId());
                logger.debug("PHPSESSID header set");
                return params;
            }
        };
        // 30-second initial timeout with at most one retry; in Volley a backoff multiplier of 1
        // grows the retry's timeout by its own length, to 60 seconds.
        post.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        requestQueue.add(post);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
