/*
 * Holds the outcome of one HTTP request, its status code and response text, in a plain bean that
 * is filled by setters and read by getters.
 */
package com.zenrerio.padbot.domain;

/**
 * HttpResult <br/>
 * HTTP 请求结果: 状态码与响应内容
 */
public class HttpResult {
    private int code;       // HTTP 状态码
    private String entity;  // 响应内容

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }
}
