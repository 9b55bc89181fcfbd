/*
 * Requests the device OAID, VAID and AAID through MdidSdkHelper and hands them, along with the
 * init return code, to one IdentifierCallback. The fetcher passes itself to InitSdk as the
 * listener, so the identifiers arrive through OnSupport.
 */
package com.norvarel.open.device;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class  IdentifierFetcher implements IIdentifierListener {

    private IdentifierCallback listener;

    public IdentifierFetcher(IdentifierCallback listener) {
        this.listener = listener;
    }

    private int initSdk(Context context){
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null or unsupported supplier produces no onIdentifiers call at all, so callers cannot
        // count on receiving one; the isSupport argument itself is not consulted.
        if(supplier == null || !supplier.isSupported()){
            return;
        }
        // 获取OAID（匿名设备标识符）
        String oaid = supplier.getOAID();
        // 获取VAID（应用开发商标识符）
        String vaid = supplier.getVAID();
        // 获取AAID（应用匿名标识符）
        String aaid = supplier.getAAID();

        if(listener != null){
            listener.onIdentifiers(oaid, vaid, aaid);
        }
    }

    /**
     * onInitResult receives the InitSdk return code. The elapsed milliseconds only go to the
     * log.
     */
    public void requestIdentifiers(Context context){
        long measureTime = System.currentTimeMillis();
        int code = initSdk(context);
        Log.e("identifierTime", (System.currentTimeMillis() - measureTime) + "");
        if(listener != null){
            // The int return code is widened to long for the callback.
            listener.onInitResult(code);
        }
    }

    public interface IdentifierCallback{

        void onIdentifiers(String oaid, String vaid, String aaid);

        void onInitResult(long code);
    }
}
