package com.zaldanex.allclass.lib_common.event;

import com.zaldanex.allclass.lib_common.beans.UpLoadEntity;

/**
 * Posted when an upload ends: url is the uploaded file's address, null or empty when it failed,
 * and uploadBean the entity the upload was started with. Written in Java so that callers may use
 * both property syntax and getX().
 */
public class EventImgUpLoad {

    private final String url;

    private final UpLoadEntity uploadBean;

    public EventImgUpLoad(String url, UpLoadEntity uploadBean) {
        this.url = url;
        this.uploadBean = uploadBean;
    }

    public String getUrl() {
        return url;
    }

    public UpLoadEntity getUploadBean() {
        return uploadBean;
    }
}
