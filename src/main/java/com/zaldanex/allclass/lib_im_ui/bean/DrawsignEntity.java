package com.zaldanex.allclass.lib_im_ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signing page of a withdraw contract. Written in Java so that callers may use both property
 * syntax and getX().
 */
public class DrawsignEntity implements Serializable {

    @SerializedName("url")
    private String url = "";

    public String getUrl() {
        return url;
    }
}
