package com.zaldanex.allclass.lib_im_ui.home

/** Starts the home header's luck animation once Fresco sets the final image. */
typealias LuckImageListener = VoiceImageListener
