/*
 * Gender selection screen. Tapping either image sets selectedGender, dims the other image and
 * shows a confirmation dialog, and Save sends the choice to saveSex. The observer routes by the
 * gender in the returned entity, home for 0 and female guide for 1, and then finishes. Any other
 * or missing gender shows an error toast and keeps the screen open.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R

internal class SexEditActivity : BaseActivity() {
    /**
     * Defaults to 0, so pressing Save without tapping either image submits 0.
     */
    var selectedGender: Int = 0
    lateinit var accountViewModel: AccountViewModel

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun initViews() {
        super.initViews()
        accountViewModel = ViewModelProvider(this, AccountViewModel.Factory())[AccountViewModel::class.java]
        // Null entities are ignored. The route comes from the gender in the returned entity, not
        // from selectedGender.
        accountViewModel.saveSex.observe(this) { entity: SaveSexEntity? ->
            if (entity == null) return@observe
            // Gender 0 is male, 1 is female
            when (entity.sexListBean?.gender) {
                0 -> {
                    AppContext.getRouter()!!.parserRouteAction(
                        this,
                        ActionEntity().apply {
                            id = RouteActions.homeActionId()
                        },
                    )
                }
                1 -> {
                    AppContext.getRouter()!!.parserRouteAction(
                        this,
                        ActionEntity().apply {
                            id = RouteActions.femaleGuideActionId()
                        },
                    )
                }
                else -> {
                    // Returns before finish(), so a missing sexListBean or a gender outside 0 and
                    // 1 leaves this screen open after the toast.
                    ToastUtils.showToast(R.string.login_error)
                    return@observe
                }
            }
            finish()
        }
        // One builder serves both image taps, and each tap builds and shows a new dialog from it.
        val alertBuilder =
            CommonAlertDialog.Builder().setContent(
                getString(R.string.sex_edit_select_cannot),
            ).setPositiveButton(AppContext.instance.context.getString(R.string.btn_sure)) { true }
        // Female starts at alpha 0x4A while male is left untouched, which matches the initial
        // selectedGender of 0.
        findViewById<ImageView>(R.id.ivFemale).imageAlpha = 0x4A
        findViewById<ImageView>(R.id.ivFemale).setOnClickListener {
            selectedGender = 1
            findViewById<ImageView>(R.id.ivMale).imageAlpha = 0x4A
            findViewById<ImageView>(R.id.ivFemale).imageAlpha = 0xFF
            alertBuilder.build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        findViewById<ImageView>(R.id.ivMale).setOnClickListener {
            selectedGender = 0
            findViewById<ImageView>(R.id.ivMale).imageAlpha = 0xFF
            findViewById<ImageView>(R.id.ivFemale).imageAlpha = 0x4A

            alertBuilder.build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Only sends the choice. Navigation waits for the saveSex observer above.
            accountViewModel.saveSex(selectedGender)
        }
        getTitleRightView().setOnClickListener {
            AppContext.getRouter()!!.parserRouteAction(
                this,
                ActionEntity().apply {
                    id = RouteActions.loginActionId()
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_sexedit)
        showTitleBar(true)
        setTitleText(AppContext.appConfig().appName)
        setTitleRightText(getString(R.string.sexedit_switch_account))
        findViewById<ImageView>(R.id.ivLogo).setImageResource(AppContext.appConfig().logoRes)
    }
}
