package com.zaldanex.allclass.lib_common.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes one upload: the kind of file ("photo", "video"), a caller tag (6 album photo, 7 video)
 * and the COS path the file goes to. Written in Java so that callers may use both property syntax
 * and getX()/setX().
 */
public class UpLoadEntity implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("param")
    private int param;

    @SerializedName("cos_pathname")
    private String cosPathname;

    public UpLoadEntity(String type, int param) {
        this.type = type;
        this.param = param;
    }

    public String getType() {
        return type;
    }

    public int getParam() {
        return param;
    }

    public String getCosPathname() {
        return cosPathname;
    }

    public void setCosPathname(String cosPathname) {
        this.cosPathname = cosPathname;
    }
}
