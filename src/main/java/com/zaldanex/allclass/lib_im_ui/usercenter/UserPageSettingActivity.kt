/*
 * Shows another user's profile header and per-user settings from a JSON extra, and keeps the
 * follow switch matched to the server through UserCenterViewModel. bindTargetUser parses the
 * extra, fills the header and asks for the follow status. The reply lands in
 * targetUserFollowStatusResult, whose observer sets the switch. A user toggle calls
 * changeFollowStatus, and its reply in followStatusResult triggers another status fetch, so the
 * switch is set again from the server's value. initViews registers every observer and listener
 * before calling bindTargetUser, so the first status reply already has an observer.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView

class UserPageSettingActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Holds the target parsed from the intent. It stays null when the extra is missing or is not
     * valid JSON; the header then stays empty and no status is requested.
     */
    private var targetUser: TargetUserEntity? = null


    override fun initViews() {
        super.initViews()

        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModelFactory()).get(UserCenterViewModel::class.java)
        // Only a non-null reply touches the switch: followStatus 1 checks it and any other value
        // unchecks it.
        userCenterViewModel?.targetUserFollowStatusResult?.observe(this@UserPageSettingActivity, androidx.lifecycle.Observer {
            if (it != null) {

                findViewById<Switch>(R.id.swFollow).isChecked = it.followStatus == 1
            }
        })

        // Any reply to a follow change, whatever its content, starts a fresh status fetch instead
        // of trusting the switch's local state.
        userCenterViewModel?.followStatusResult?.observe(this@UserPageSettingActivity, androidx.lifecycle.Observer {
            userCenterViewModel?.getTargetUserStatus(targetUser?.targetUserAid!!)
        })


        // A user who is not an anchor and whose myAnchorStatus is not 1 cannot toggle. The switch
        // is disabled, and tapping its row routes to the follow-limit action instead.
        if (!UserSession.isAnchor && UserSession.myAnchorStatus != 1) {

            findViewById<Switch>(R.id.swFollow).isEnabled = false

            findViewById<RelativeLayout>(R.id.rlFollow).setOnClickListener {
                val action = ActionEntity().apply {
                    id = RouteIds.RouteActions.actionFollowLimit
                }
                AppContext.getRouter()!!.parserRouteAction(this, action)
            }


        }


        // Following oneself is refused with a toast before any request is sent. A change to the
        // state the server reported (the status observer setting the switch) sends nothing.
        findViewById<Switch>(R.id.swFollow).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked == (userCenterViewModel.targetUserFollowStatusResult.value?.followStatus == 1)) {
                return@setOnCheckedChangeListener
            }
            if (UserSession.getUid() == targetUser?.userId) {
                ToastUtils.show(getString(R.string.userpage_cannot_follow_self))
                return@setOnCheckedChangeListener
            }
            // The flag is the inverse of the new state: checking sends 0 and unchecking sends 1.
            // With no target, an empty id is sent.
            userCenterViewModel?.changeFollowStatus(targetUser?.targetUserAid ?: "", if (isChecked) 0 else 1)
        }

        findViewById<IconTitleView>(R.id.settingReport).setOnClickListener {


            val action = ActionEntity().apply {
                id = RouteIds.RouteActions.actionReport
                // The parameter is built through its declared no-arg constructor, made accessible,
                // and then filled with the target's id as content.
                param = CommonIntentEntity::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    newInstance()
                }.apply {
                    content = targetUser?.targetUserAid ?: ""
                }
            }
            AppContext.getRouter()!!.parserRouteAction(this, action)

        }

        findViewById<IconTitleView>(R.id.settingClearMessage).setOnClickListener {
            ToastUtils.show(getString(R.string.user_page_function_unopen))
        }


        findViewById<LinearLayout>(R.id.llUserDetail).setOnClickListener {


            val action = ActionEntity().apply {
                id = RouteIds.RouteActions.actionPersonalDetail//PERSONAL_DETAIL
                // The detail page gets a UserEntity built the same reflective way. headImg is
                // filled from the target's detail background, not from its head image.
                param = UserEntity::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    newInstance()
                }.apply {
                    userId = targetUser?.targetUserAid ?: ""
                    nickName = targetUser?.targetUserNickname ?: ""
                    headImg = targetUser?.targetUserDetailBg ?: ""

                }
            }
            AppContext.getRouter()!!.parserRouteAction(this, action)


        }


        bindTargetUser(intent)


    }

    /**
     * Any Gson exception is swallowed and leaves the target null. A null intent skips parsing and
     * keeps the current target.
     */
    private fun bindTargetUser(intent: Intent?) {
        if (intent != null) {
            val params = intent.getStringExtra("intentJsonParam")
            var entity: TargetUserEntity? = null
            if (params != null) {
                try {
                    val typeToken = object : TypeToken<TargetUserEntity>() {

                    }
                    entity = Gson().fromJson<TargetUserEntity>(params, typeToken.type)
                } catch (e: Exception) {
                }

            }
            targetUser = entity

        }

        targetUser?.let { entity ->
            ImageLoader.loadImage(findViewById<SimpleDraweeView>(R.id.sdvHeadView), entity.targetUserHeadImg)
            findViewById<TextView>(R.id.tvNickname).text = entity.targetUserNickname

            // Each label flag tests targetUserLabel against a single value, so at most one of the
            // three labels shows; a value of 0, or any value above 3, shows none.
            findViewById<UserComInfoView>(R.id.userComInfo)
                    .setGenderAge(entity.targetUserGender, entity.targetUserAge)
                    .showSecondLabel(entity.targetUserLabel == 2)
                    .showFirstLabel(entity.targetUserLabel == 1)
                    .showThirdLabel(entity.targetUserLabel == 3)
                    .showVip(entity.targetUserVip > 0)
                    .setLevel(entity.targetUserGender, entity.userLevel)

            userCenterViewModel?.getTargetUserStatus(entity.targetUserAid)

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_user_page_setting)
        showTitleBar(true)
        setTitleText(getString(R.string.user_page_setting))


    }


}
