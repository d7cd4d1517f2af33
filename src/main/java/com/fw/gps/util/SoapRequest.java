/*
 * Wraps one call to a SOAP web service: caller parameters plus a Key go into a SoapObject, a
 * worker thread runs callService, and the outcome reaches the registered ResultListeners. The four
 * handlers are created along with the object, so they run on the constructing thread. The worker
 * posts to them to show or dismiss the progress dialog, deliver a result, or report an error.
 * Package-visible fields such as result, progressDialog and dispatchOnWorker are the state shared
 * with those handlers and SoapRequestRunnable. Each execute call adds its properties to the same
 * SoapObject and starts a new thread, so add listeners before executing.
 */
package com.fw.gps.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fw.ztx.R;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapRequest {

    /**
     * Sent as Key for Login calls, and whenever DebugConfig has no non-empty key.
     */
    private String defaultKey = "YOUR_API_KEY";
    private SoapObject request;
    /**
     * Written by the worker thread, then read by ResultHandler after the success message arrives.
     */
    String result = null;
    private Thread thread = null;
    /** 是否显示错误提示（否则将错误通知给监听者） */
    boolean showErrorToast = true;
    ProgressDialog progressDialog;
    /**
     * Set only by executeDispatchingOnWorker. When true, listeners are called on the worker thread
     * instead of through successHandler.
     */
    boolean dispatchOnWorker;
    Context context;
    String methodName;
    int requestId;
    String loadingMessage;
    private SoapSerializationEnvelope envelope;

    /**
     * Listeners are called in the order they were added.
     */
    private Vector<ResultListener> listeners = new Vector<ResultListener>();

    private Lock lock = new ReentrantLock();

    public interface ResultListener extends EventListener {
        void onResult(String methodName, int requestId, String result);
    }

    private Runnable requestRunnable = new SoapRequestRunnable(this);

    /**
     * A no-argument Handler binds to the current thread's Looper, so constructing a SoapRequest on
     * a thread without one throws.
     */
    Handler successHandler = new ResultHandler(this);

    Handler showDialogHandler = new ProgressHandler(this);

    Handler dismissDialogHandler = new DismissHandler(this);

    private Handler errorHandler = new ErrorHandler(this);

    /**
     * A null loadingMessage means no progress dialog, and with the default showErrorToast a
     * failure then produces no toast and no listener call.
     */
    public SoapRequest(Context context, int requestId, String loadingMessage, String methodName) {
        this.methodName = methodName;
        request = new SoapObject("http://tempuri.org/", this.methodName);
        this.context = context;
        this.requestId = requestId;
        this.loadingMessage = loadingMessage;
    }

    /**
     * The loading text is read from R.string.loading only when showLoading is true. Otherwise
     * loadingMessage stays null.
     */
    public SoapRequest(Context context, int requestId, boolean showLoading, String methodName) {
        this.methodName = methodName;
        request = new SoapObject("http://tempuri.org/", this.methodName);
        this.context = context;
        this.requestId = requestId;
        if (showLoading) {
            loadingMessage = (String) context.getResources().getText(R.string.loading);
        }
    }

    /**
     * With showErrorToast false, failures reach listeners as the result "waring_internet_error"
     * instead of as a toast.
     */
    public SoapRequest(Context context, int requestId, boolean showLoading, boolean showErrorToast, String methodName) {
        this.methodName = methodName;
        request = new SoapObject("http://tempuri.org/", this.methodName);
        this.context = context;
        this.requestId = requestId;
        if (showLoading) {
            loadingMessage = (String) context.getResources().getText(R.string.loading);
        }
        this.showErrorToast = showErrorToast;
    }

    /**
     * 异步执行，结果经 Handler 回到创建线程后分发给监听者
     */
    public void executeAsync(HashMap<String, Object> map) {
        // The caller's map is modified here, and any Key the caller already put in it is
        // overwritten.
        if (methodName.equals("Login")||DebugConfig.getInstance(context).getKey()==null||DebugConfig.getInstance(context).getKey().length() <= 0) {
            map.put("Key", defaultKey);
        } else {
            map.put("Key", DebugConfig.getInstance(context).getKey());
        }
        // HashMap iteration order is unspecified, so the order of the SOAP parameters is too.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            request.addProperty(entry.getKey(), entry.getValue());
        }
        // Returns at once. All results arrive later through the listeners.
        thread = new Thread(requestRunnable);
        thread.start();
    }

    /**
     * 异步执行，在后台线程中直接将结果分发给监听者
     */
    public void executeDispatchingOnWorker(HashMap<String, Object> map) {
        // Set before start(), so the new thread is guaranteed to see it.
        dispatchOnWorker = true;
        if (methodName.equals("Login")||DebugConfig.getInstance(context).getKey()==null||DebugConfig.getInstance(context).getKey().length() <= 0) {
            map.put("Key", defaultKey);
        } else {
            map.put("Key", DebugConfig.getInstance(context).getKey());
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            request.addProperty(entry.getKey(), entry.getValue());
        }
        thread = new Thread(requestRunnable);
        thread.start();
    }

    final String callService() {
        String result = null;
        // Sets up a SOAP 1.1 envelope in .NET style. MarshalBase64 lets byte[] values be sent as
        // base64.
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        (new MarshalBase64()).register(envelope);
        // The base address comes from the system property "ztx.server" when set, with the ASMX
        // path appended.
        HttpTransportSE ht = new HttpTransportSE(System.getProperty("ztx.server", "http://203.0.113.1:8089") + "/OpenAPIPersonal.asmx");
        ht.debug = true;
        try {
            // 请求体含有 Key，只记录方法名
            Log.i("WebService.Get", methodName);
            // The SOAPAction is the namespace plus the method name, matching the namespace given
            // to the SoapObject.
            ht.call("http://tempuri.org/" + methodName, envelope);
            SoapObject soapObject = (SoapObject) envelope.bodyIn;
            Log.i("WebService.Get", soapObject.toString());
            // Reads the property named after the method plus "Result"; for example, Login reads
            // LoginResult.
            result = soapObject.getProperty(methodName + "Result").toString();
        } catch (Exception e) {
            // Any failure, including a missing property that makes toString throw, posts an error
            // and leaves result null. The runnable then skips delivery of a success.
            errorHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }
        return result;
    }

    public void addListener(ResultListener listener) {
        lock.lock();
        try {
            this.listeners.addElement(listener);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs on the constructing thread when called from the handlers, or on the worker when
     * dispatchOnWorker is set. Because the catch sits outside the loop, an exception from one
     * listener stops delivery to the rest.
     */
    public void dispatchResult(String methodName, int requestId, String result) {
        try {
            Enumeration<ResultListener> enumeration = listeners.elements();
            for (; enumeration.hasMoreElements();) {
                ResultListener listener = enumeration.nextElement();
                listener.onResult(methodName, requestId, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
