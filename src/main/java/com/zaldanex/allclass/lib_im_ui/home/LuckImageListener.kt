package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

/** Starts the home header's luck animation once Fresco sets the final image. */
class LuckImageListener : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        animatable?.start()
    }
}
