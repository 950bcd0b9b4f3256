package com.zaldanex.allclass.lib_im_ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Route parameter that carries one string, e.g. "gold", "ali", "bank" or a user id. Written in
 * Java so that callers may use both property syntax and getX()/setX().
 */
public class CommonIntentEntity implements Serializable {

    @SerializedName("content")
    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
