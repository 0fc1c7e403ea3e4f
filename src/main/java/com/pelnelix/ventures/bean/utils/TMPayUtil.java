package com.pelnelix.ventures.bean.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Native payment. Type 1 pays an order through the Alipay SDK, which needs the Alipay app; type 2
 * (WeChat) has no payment SDK in this app. Without a wallet that can pay the order stays unpaid:
 * payFailed.
 */
public class TMPayUtil {

    public static void gotoPay(Context context, int payType, String orderInfo, PayResult payResult) {
        boolean alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
                .resolveActivity(context.getPackageManager()) != null;
        if (payType != 1 || !alipay || !(context instanceof Activity)) {
            payResult.payFailed();
            return;
        }
        new Thread(() -> {
            Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
            String status = result == null ? "" : String.valueOf(result.get("resultStatus"));
            new Handler(Looper.getMainLooper()).post(() -> {
                if ("9000".equals(status)) {
                    payResult.paySuccess();
                } else if ("6001".equals(status)) {
                    payResult.payCancel();
                } else {
                    payResult.payFailed();
                }
            });
        }).start();
    }

    public interface PayResult {
        void paySuccess();

        void payFailed();

        void payCancel();
    }
}
