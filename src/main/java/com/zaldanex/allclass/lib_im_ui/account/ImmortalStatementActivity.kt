/*
 * Runs the real-name verification page: it reads a nick name and ID card number from a JSON intent
 * extra, asks AccountViewModel for face-verification parameters when the submit button is tapped,
 * and passes the parameters to FaceRecognizer once the faceParams LiveData delivers them. The
 * verification outcome comes back separately as a UIFaceRecognitionEvent on EventBus. A success
 * routes to the main page and closes this screen. Failures are counted in failCount, and from the
 * third one on, a dialog offers to route to the face-control action. initData wires all of this
 * and reads views, so it needs the layout set in onCreate to be in place first.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_thirdparty.face.FaceRecognizer

/**
 * 实名认证声明页。
 * 读取 intentJsonParam 中的 nickName 与 idCard，提交后发起人脸核实并处理结果回调。
 */
class ImmortalStatementActivity : BaseActivity() {


  /**
   * Assigned only in initData; calling submitRealname before that throws because the property is
   * lateinit.
   */
  private lateinit var accountViewModel: AccountViewModel
  /**
   * Created lazily in initData; while it is null, startFaceVerify does nothing.
   */
  private var faceRecognizer: FaceRecognizer? = null

  /** 当前实名认证表单数据 */
  private var nickName: String = ""
  private var idCard: String = ""
  /**
   * Counts every non-success event and is never reset, so the third and each later failure shows
   * the dialog again.
   */
  var failCount = 0

  // ==================== 实名认证接口调用流程 ====================

  /** 提交实名认证请求 */
  private fun submitRealname() {
    // Returns nothing; the result arrives through the faceParams observer registered in initData.
    // If the intent carried no data, both fields are sent as empty strings.
    accountViewModel.requestFaceParams(nickName, idCard)
  }

  /** 调用 SDK 发起人脸核实 */
  private fun startFaceVerify(entity: FaceRecognitionParamsEntity?) {
      // A null entity is ignored, so no verification starts and no error is shown.
      entity?.let { p ->
          faceRecognizer?.startVerify(
              this@ImmortalStatementActivity,
              p.agreementNo,
              p.openApiSign,
              p.faceId,
              p.openApiNonce
          )
      }
  }

  // ==================== 事件处理 ====================

    private fun onSubmitClicked(view: View) {
      // No local check of nickName or idCard happens before the request.
      submitRealname()
  }

  // ==================== 生命周期 ====================

  override fun initData() {
    super.initData()

    // The factory builds the view model, and the provider scopes it to this activity.
    accountViewModel = ViewModelProvider(this, AccountViewModel.Factory())[AccountViewModel::class.java]
    if (faceRecognizer == null) {
        faceRecognizer = FaceRecognizer()
    }

    // 读取 Intent 参数
       this.intent?.let {
           val intentJsonParam = it.getStringExtra("intentJsonParam")
           val realName: RealnameAuth? = if (intentJsonParam != null) {
               try {
                   // Malformed JSON is caught and handled like a missing extra, so nickName and
                   // idCard keep their empty defaults, as does a field the JSON lacks.
                   Gson().fromJson<RealnameAuth>(intentJsonParam, object : TypeToken<RealnameAuth>() {}.type)
               } catch (e: Exception) {
                   null
               }
           } else {
               null
           }
           if (realName != null) {
               realName?.let { auth ->
                   nickName = auth.nickName ?: ""
                   idCard = auth.idCard ?: ""
               }
           }
       }

   // Any status other than exactly "success", including null, is handled as a failure.
   pageDisposables.add(
        EventBus.subscribe(UIFaceRecognitionEvent::class) {
            if (it.status == "success") {
                // 实名成功
                val entity = ActionEntity().apply {
                    id = RouteIds.mainPage()
                }
                // Throws if no router is registered, because of the non-null assertion.
                AppContext.getRouter()!!.parserRouteAction(this, entity)
                this.finish()
            } else {
                // 实名失败，累计三次后弹窗提示
                this.failCount++
                if (this.failCount >= 3) {
                    val dialog: BaseDialogFragment =
                        CommonAlertDialog.Builder().setContent(getString(R.string.face_control_dialog_content))
                            .setPositiveButton(
                                getString(R.string.face_control_dialog_submit),
                                {
                                    val entity = ActionEntity().apply {
                                        id = RouteIds.faceControlAction()
                                        // The route parameter is the simple class name of the
                                        // current top activity, or an empty string when there is
                                        // none.
                                        param = AppContext.getTopActivity()?.javaClass?.simpleName ?: ""
                                    }
                                    AppContext.getRouter()!!.parserRouteAction(this, entity)
                                })
                            .setNegativeButton(
                                getString(R.string.cancel),
                                {
                                }).build()

                    // The dialog's class name serves as the fragment tag.
                    dialog.showDialog(
                        supportFragmentManager,
                        CommonAlertDialog::class.java.name
                    )
                }
            }
        }
    )


        // If faceParams is null, no observer is attached, and tapping submit never starts
        // verification.
        accountViewModel.faceParams?.observe(this) { params ->
        params?.let { startFaceVerify(it) }
    }
    findViewById<Button>(R.id.btnSubmit).setOnClickListener {
        onSubmitClicked(it)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.content_immortal_statement)
    setBackEnabled(true)
    setTitleText(getString(R.string.auth_statement_title))
  }
}
