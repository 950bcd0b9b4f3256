package com.zaldanex.allclass.lib_im_ui.home

/** Starts the home header's heart-beat animation once Fresco sets the final image. */
typealias HeartBeatImageListener = VoiceImageListener
