/*
 * Bridges the framework's message dispatcher to the TapDB analytics SDK. When the application is
 * created, the instance registers itself with CISApiDispatcher under its protocol name. After
 * that, the inherited processMessage routes incoming actions to the Receive_ handlers below.
 * SDKInit must arrive first so TapDB is initialised from config; the later handlers forward users,
 * events, charges and player properties to TapDB, and several handlers are left empty. The only
 * state is the init flag.
 */
package com.gallaria.tapdb;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK;
import com.tds.tapdb.sdk.TapDB;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * CISTapDB
 * <p>
 * Use this class for TapDB.
 * </p>
 */
public class CISTapDB extends CISTapDBProtocol implements ICIScustomSDK {

    static final String TAG = "CISTapDB";
    static final String PROTOCOL = "com.gallaria.tapdb";

    /**
     * Set by the first SDKInit, so later SDKInit messages return without initialising TapDB again.
     */
    private boolean m_inited;

    public CISTapDB() {}

    @Override
    public void onCreate(Application application) {
        // Registration happens at application creation, before any activity, so messages sent
        // under com.gallaria.tapdb reach this instance's processMessage.
        CISApiDispatcher.RegistReceiver(PROTOCOL, this);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        CISApplication.Log(TAG, "register receiver");
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }



    @Override
    void Receive_SDKInit(HashMap data) {

        if(m_inited) return;
        m_inited = true;
        // Config values are looked up by the runtime class name, which is com.gallaria.tapdb.CISTapDB
        // unless subclassed; the data map argument is not read.
        String appId = CISApplication.GetConfigData(this.getClass().getName(), "AppId");
        String channel = CISApplication.GetConfigData(this.getClass().getName(), "Channel");
        TapDB.init(CISApplication.getApplication(), appId, channel, "", true);
        Log.d(TAG, "SDK Inited");
        CISApplication.LogD(TAG, "Inited with appId: " + appId);
    }

    @Override
    void Receive_LogEvent(String eventId, HashMap params) {
        // Any exception from converting params or from tracking is logged and dropped here, so one
        // bad event never reaches processMessage's catch.
        try {
            JSONObject eventParam = new JSONObject(params);
            // DEBUG info
            CISApplication.Log(TAG, "Log Event: " + eventParam.toString());

            //TapDB to Log Event
            TapDB.trackEvent(eventId, eventParam);

        } catch(Exception e) {
            CISApplication.LogD(TAG,"LogEvent Exception:" + e.getMessage());
        }
    }

    @Override
    void Receive_LogTransection(String productId, String account, String transactionId, double amt, String currency, HashMap extraParam) {

        String payType = "";
        // A missing map or a missing payment key leaves payType empty; a non-String payment value
        // throws ClassCastException, which processMessage's catch logs.
        if(extraParam != null && extraParam.get("payment") != null)
            payType = (String)extraParam.get("payment");
        CISApplication.LogD(TAG,"LogTransection");
        // The amount is scaled by 100 and rounded to a long, so 2.5 becomes 250; transactionId
        // is not passed to TapDB.
        TapDB.onCharge(account,productId,Math.round(amt*100),currency,payType);
    }

    @Override
    void Receive_LogUserData(String userId, String gender, int level, String server) {

    }

    @Override
    void Receive_LogException(String eventName, boolean isWorking, String description, String extParams, HashMap params) {

    }

    @Override
    void Receive_LogSpecialEvent(Defines.AnalyticsSpecialEvent eventId, HashMap params) {

    }

    @Override
    void Receive_RegisterAccount(String user) {

    }

    @Override
    void Receive_StartSession(String userId) {
        CISApplication.LogD(TAG, "setUser: " + userId);
        TapDB.setUser(userId);
    }

    @Override
    void Receive_EndSession(String user) {

    }

    @Override
    void Receive_RegistSuperProperty(HashMap params) {
        // Each key is applied independently, in the order name, level, server.
        if(params == null)  return;
        if(params.get("name") != null && params.get("name") instanceof String) {
            String name = (String)params.get("name");
            CISApplication.LogD(TAG, "setName: " + name);
            TapDB.setName(name);
        }
        if(params.get("level") != null) {
            // The cast needs an Integer; any other numeric type throws ClassCastException, which
            // ends the method after name was already applied, so server is skipped.
            int level = (Integer)params.get("level");
            CISApplication.LogD(TAG, "setLevel: " + level);
            TapDB.setLevel(level);
        }
        if(params.get("server") != null && params.get("server") instanceof String) {
            String server = (String)params.get("server");
            CISApplication.LogD(TAG, "setServer: " + server);
            TapDB.setServer(server);
        }
    }

    @Override
    void Receive_UnregisterSuperProperty(String[] superPropertyName) {
        //TapDB not use this.
    }



    @Override
    CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category) {
        // Returns the same id for every category.
        return Ret_GetSDKIdRet("TapDBGASDKInfo");
    }
}
