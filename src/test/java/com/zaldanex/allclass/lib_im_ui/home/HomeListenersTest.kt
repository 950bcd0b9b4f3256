/*
 * Checks that VoiceImageListener starts the Animatable handed to onFinalImageSet.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.drawable.Animatable
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeListenersTest {
    @Test
    fun voiceImageStartsItsAnimationWhenSet() {
        var running = false
        val animation = object : Animatable {
            override fun start() { running = true }
            override fun stop() { running = false }
            override fun isRunning() = running
        }
        // A null animatable must be accepted without throwing before the real one is given.
        VoiceImageListener().onFinalImageSet("voice", null, null)
        VoiceImageListener().onFinalImageSet("voice", null, animation)
        assertTrue(running)
    }
}
