/*
 * Shows and changes the user's privacy switches: class hiding, mystery prevention, location and
 * two harassment-prevention options. initViews asks for the current settings, subscribes to the
 * results, then attaches switch listeners that send each user toggle to the view model. A server
 * flag equal to 1 means on, and any other value leaves the switch off. The harassment rows depend
 * on UserSession flags, and the message-prevention row also depends on the server's msgPreventBtn.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import kotlinx.android.synthetic.main.content_privacy_setting_layout.*

class PrivacySettingActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_privacy_setting_layout)
        showTitleBar(true)
        setTitleText(getString(R.string.privacy_setting))
    }

    override fun initViews() {
        super.initViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModelFactory()).get(UserCenterViewModel::class.java)
        // The row and its label appear only when both the user flag and the enabled flag are true.
        rlPreventHarass.setVisible(UserSession.isPreventHarassUser() && UserSession.isPreventHarassEnabled())
        tvPreventHarass.setVisible(UserSession.isPreventHarassUser() && UserSession.isPreventHarassEnabled())
        userCenterViewModel.fetchSettingStatus()
        // The harassment status is fetched for flagged users even when the feature is disabled and
        // the row is hidden.
        if (UserSession.isPreventHarassUser()) {
            userCenterViewModel.fetchPreventHarass()
        }
        userCenterViewModel.settingStatusResult?.observe(this, Observer<SettingStatusEntity> { setting ->
            swClassHide.isChecked = setting.levelBtn == 1
            swPreventMystery.isChecked = setting.mysteryBtn == 1
            swLocation.isChecked = setting.locationBtn == 1
            // This row needs both session flags plus msgPreventBtn equal to 1.
            rlPreventHarassTX.setVisible(UserSession.isPreventHarassUser() && UserSession.isPreventHarassEnabled() && setting.msgPreventBtn == 1)
            tvPreventHarassTX.setVisible(UserSession.isPreventHarassUser() && UserSession.isPreventHarassEnabled() && setting.msgPreventBtn == 1)
            swPreventHarassTX.isChecked = setting.msgPreventStatus == 1
        })
        userCenterViewModel.preventHarassResult?.observe(this, Observer<PreventHarassEntity> { setting ->
            swPreventHarass.isChecked = setting.preventHarassStatus == 1
        })
        // These three results show the same toast and ignore their payload.
        userCenterViewModel.setClassHideSuccessResult?.observe(this, Observer<Any> {
            ToastUtils.show(this.getString(R.string.setting_success))
        })
        userCenterViewModel.setPreventHarassSuccessResult?.observe(this, Observer<Any> {
            ToastUtils.show(this.getString(R.string.setting_success))
        })

        userCenterViewModel.setTxPreventHarassSuccessResult?.observe(this, Observer<Any> {
            ToastUtils.show(this.getString(R.string.setting_success))
        })
        swClassHide.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            // No checked value is passed here, unlike the other switches.
            userCenterViewModel.setUserClassHide()
        }
        swPreventHarass.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            // The new state is sent as the string "1" or "0".
            userCenterViewModel.setPreventHarass(if (isChecked) "1" else "0")
        }
        swPreventMystery.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            userCenterViewModel.setPreventMystery(if (isChecked) "1" else "0")
        }
        swLocation.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            userCenterViewModel.setLocationUpdate(if (isChecked) "1" else "0")
        }
        swPreventHarassTX.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            userCenterViewModel.setTxPreventHarass(if (isChecked) "1" else "0")
        }
    }
}
