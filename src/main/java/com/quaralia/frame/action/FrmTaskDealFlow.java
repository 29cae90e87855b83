/*
 * Decides which of four caller-supplied handlers runs for a parsed server reply. It checks, in
 * order: no reply, the ReturnInfo code, the BusinessInfo code, then success. The constructor only
 * stores the reply and the handlers, and dealFlow does the routing. Each error branch falls back
 * to a toast when its handler is null, while a null success handler means nothing happens.
 */
package com.quaralia.frame.action;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.controls.EpointToast;

/**
 * Routes a server reply: no reply to the net-error operation, ReturnInfo.Code other than "1" to
 * the server-error operation, BusinessInfo.Code other than "1" to the business-error operation
 * with its Description, else the business operation. A missing error operation shows a toast.
 */
public class FrmTaskDealFlow {

    public interface BusinessOperation {
        void deal();
    }

    public interface BusinessErrorOperation {
        void deal(String message);
    }

    public interface NetErrorOperation {
        void deal();
    }

    public interface ServerErrorOperation {
        void deal();
    }

    private final Context context;
    private final JsonObject json;
    private final BusinessOperation business;
    private final BusinessErrorOperation businessError;
    private final NetErrorOperation netError;
    private final ServerErrorOperation serverError;

    public FrmTaskDealFlow(Context context, JsonObject json, BusinessOperation business,
            BusinessErrorOperation businessError, NetErrorOperation netError, ServerErrorOperation serverError) {
        this.context = context;
        this.json = json;
        this.business = business;
        this.businessError = businessError;
        this.netError = netError;
        this.serverError = serverError;
    }

    public void dealFlow() {
        // A null object stands for a failed request, so it is checked before any field is read.
        if (json == null) {
            if (netError != null) {
                netError.deal();
            } else {
                EpointToast.showShort(context, "网络连接失败!");
            }
        } else if (!"1".equals(code(json, "ReturnInfo"))) {
            if (serverError != null) {
                serverError.deal();
            } else {
                EpointToast.showShort(context, "服务器异常!");
            }
        } else if (!"1".equals(code(json, "BusinessInfo"))) {
            // Reaching this branch means code() already found BusinessInfo to be an object with a
            // Code, so it can be read directly. A missing Description gives an empty message.
            String message = json.getAsJsonObject("BusinessInfo").has("Description")
                    ? json.getAsJsonObject("BusinessInfo").get("Description").getAsString() : "";
            if (businessError != null) {
                businessError.deal(message);
            } else {
                EpointToast.showShort(context, message);
            }
        } else if (business != null) {
            business.deal();
        }
    }

    /**
     * Returns "" when the part is missing, is not an object or has no Code, so a malformed reply
     * is routed to an error branch instead of throwing. A numeric Code of 1 also reads as "1"
     * through getAsString.
     */
    private static String code(JsonObject json, String part) {
        if (!json.has(part) || !json.get(part).isJsonObject() || !json.getAsJsonObject(part).has("Code")) {
            return "";
        }
        return json.getAsJsonObject(part).get("Code").getAsString();
    }
}
