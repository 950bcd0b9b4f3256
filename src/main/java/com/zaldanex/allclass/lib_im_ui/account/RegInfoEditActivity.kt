/*
 * Registration screen where a user sets a nickname and age and submits them. The view model
 * fetches a random nickname when the screen opens and each time the exchange text is tapped, and
 * an observer writes it into the nickname field. Submit checks the trimmed nickname, then
 * submitRegInfo calls updateUserInfo; any edit result then routes home. Back and the title-bar
 * right view both route to login.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.ImDefaults
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

internal class RegInfoEditActivity : BaseActivity() {
    /**
     * Used twice: random nicknames are cut to this many characters, and submit rejects a trimmed
     * nickname longer than this.
     */
    val nicknameMaxLength = 6
    lateinit var accountViewModel: AccountViewModel
    /**
     * Content from the CommonIntentEntity parsed out of the intentJsonParam extra. It stays null
     * when the extra is missing or cannot be parsed.
     */
    var content: String? = null

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun initViews() {
        super.initViews()
        accountViewModel = ViewModelProvider(this, AccountViewModel.Factory())[AccountViewModel::class.java]
        accountViewModel.fetchRandomNickname()
        findViewById<TextView>(R.id.tvId)?.let {
            it.text = getString(R.string.reginfo_your_id) + UserSession.getUid()
        }
        findViewById<TextView>(R.id.tv_age).text = UserSession.getAge().toString()
        content =
            intent?.getStringExtra("intentJsonParam")?.let {
                // A malformed JSON extra is caught so the screen still opens, and content is left
                // null.
                try {
                    Gson().fromJson<CommonIntentEntity>(
                        it,
                        object : TypeToken<CommonIntentEntity>() {}.type,
                    )
                } catch (e: Exception) {
                    null
                }
            }?.content
        // Any emitted result routes to home. Its value is not inspected.
        accountViewModel.editResult?.observe(this) {
            AppContext.getRouter()!!.parserRouteAction(
                this,
                ActionEntity().apply {
                    id = RouteActions.homeActionId()
                },
            )
        }
        accountViewModel.randomNickname?.observe(this) {
            findViewById<EditText>(R.id.etNickname).setText(
                if (it.nickName.length > nicknameMaxLength) {
                    it.nickName.substring(0, nicknameMaxLength)
                } else {
                    it.nickName
                },
            )
        }

        getTitleRightView().setOnClickListener {
            AppContext.getRouter()!!.parserRouteAction(
                this,
                ActionEntity().apply {
                    id = RouteActions.loginActionId()
                },
            )
        }

        findViewById<TextView>(R.id.tvExchange).setOnClickListener {
            accountViewModel.fetchRandomNickname()
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            when {
                // Both checks use trimmed text, so a field of only spaces counts as empty and "
                // abc  " passes as abc.
                findViewById<EditText>(R.id.etNickname).text.toString().trim().isEmpty() -> {
                    ToastUtils.show(getString(R.string.reginfo_input_nickname_request))
                }
                findViewById<EditText>(R.id.etNickname).text.toString().trim().length >
                    nicknameMaxLength -> {
                    ToastUtils.show(getString(R.string.seginfo_nickname_long))
                }
                else -> {
                    submitRegInfo()
                }
            }
        }

        // The picker gets the age TextView. Submit reads whatever text that view holds, which
        // starts as UserSession.getAge().
        findViewById<LinearLayout>(R.id.ll_age).setOnClickListener{
            PickerHelper.showAgePicker(this,findViewById<TextView>(R.id.tv_age))
        }

        UploadImpl.getInstance().fetchUploadConfig(ImDefaults.uploadConfigRequest())
    }

    private fun submitRegInfo() {
        // A null content becomes an empty string. The two other arguments are always empty.
        accountViewModel.updateUserInfo(
            content.orEmpty(),
            "",
            findViewById<EditText>(R.id.etNickname).text.toString().trim(),
            "",
            findViewById<TextView>(R.id.tv_age).text.toString().trim()
        )
    }

    /**
     * Back does not return to the previous screen. It routes to login and finishes this activity.
     */
    override fun onBackPressed() {
        AppContext.getRouter()!!.parserRouteAction(
            this,
            ActionEntity().apply {
                id = RouteActions.loginActionId()
            },
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_infoedit)
        showTitleBar(true)
        setTitleText(getString(R.string.reginfo_title))
        setTitleRightText(getString(R.string.sexedit_switch_account))
    }

    override fun needCheckLogin(): Boolean {
        return false
    }
}
