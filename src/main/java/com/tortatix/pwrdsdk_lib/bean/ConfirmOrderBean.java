/*
 * Carries the gateway order id, which Gson maps to and from the JSON key gatewayOrderId; @Expose
 * keeps it when Gson is built to include only exposed fields.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmOrderBean {
    @Expose()
    @SerializedName(value = "gatewayOrderId")
    private String gatewayOrderId;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public void setGatewayOrderId(String gatewayOrderId) {
        this.gatewayOrderId = gatewayOrderId;
    }
}
