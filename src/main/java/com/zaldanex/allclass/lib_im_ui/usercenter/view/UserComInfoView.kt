package com.zaldanex.allclass.lib_im_ui.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_im_ui.R

/**
 * A user's tags in one row: gender and age, the three labels (photo, dynamic photo, video), VIP
 * and level. Each setter returns the view, so calls chain.
 */
class UserComInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val genderAgeView = addTag(null)
    private val labels = listOf(R.string.user_label_photo, R.string.user_label_moment, R.string.user_label_video)
        .map { addTag(it).apply { setVisible(false) } }
    val vipView = addTag(R.string.user_label_vip).apply { setVisible(false) }
    val levelView = addTag(null)

    private fun addTag(text: Int?) = TextView(context).also {
        if (text != null) it.setText(text)
        it.setPadding(0, 0, 12, 0)
        addView(it)
    }

    /** ♂ or ♀ and the age; an unknown gender shows the age alone. */
    fun setGenderAge(gender: Int, age: Int) = apply {
        val sign = if (UserSession.isGenderUnknown(gender)) "" else if (UserSession.isMale(gender)) "♂" else "♀"
        genderAgeView.text = sign + age
    }

    fun showFirstLabel(show: Boolean) = apply { labels[0].setVisible(show) }

    fun showSecondLabel(show: Boolean) = apply { labels[1].setVisible(show) }

    fun showThirdLabel(show: Boolean) = apply { labels[2].setVisible(show) }

    fun showVip(show: Boolean) = apply { vipView.setVisible(show) }

    /** "Lv.n" for the main gender's wealth level, "魅力n" for the other's charm level. */
    fun setLevel(gender: Int, level: Int) = apply {
        levelView.text = context.getString(if (UserSession.isMainGender(gender)) R.string.user_level_wealth else R.string.user_level_charm, level)
    }
}
