/*
 * Result envelope holding a message code, read from JSON key "mc" through Gson's SerializedName;
 * subclasses add their payload.
 */
package com.zenrerio.padbot.domain;

import com.google.gson.annotations.SerializedName;

/**
 * ProjectName: PadBotSdk <br/>
 * ClassName: BaseResult <br/>
 */
public class BaseResult {
    // 结果消息码
    @SerializedName(value = "mc")
    protected int messageCode;

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }
}
