package com.zaldanex.allclass.lib_im_ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Withdraw contract signing state, also the route parameter of the signing dialog. sign_status 0
 * means not signed; skip_btn 1 shows the skip link; skip_type 1 is the Alipay flow, others the
 * bank flow. Written in Java so that callers may use both property syntax and getX()/setX().
 */
public class SignStatusEntity implements Serializable {

    @SerializedName("sign_status")
    private int sign_status;

    @SerializedName("skip_btn")
    private int skip_btn;

    @SerializedName("skip_type")
    private int skip_type;

    public int getSign_status() {
        return sign_status;
    }

    public int getSkip_btn() {
        return skip_btn;
    }

    public void setSkip_btn(int skip_btn) {
        this.skip_btn = skip_btn;
    }

    public int getSkip_type() {
        return skip_type;
    }

    public void setSkip_type(int skip_type) {
        this.skip_type = skip_type;
    }
}
