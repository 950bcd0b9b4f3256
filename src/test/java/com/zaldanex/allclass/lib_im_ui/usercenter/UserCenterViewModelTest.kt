/*
 * Calls UserCenterViewModel directly against the BackendRule server, with a fresh model and
 * signed-in user for each test, and checks what each call leaves in the model's LiveData, in the
 * backend's stored user and in toasts. Calls are made in batches, and one server.settle waits for
 * all their requests and main-looper posts before the assertions. Some tests also use objects the
 * model works with: the upload singleton, the error-code helper, and host activities that receive
 * dialogs.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldanex.allclass.backend.ACCOST_LIMIT
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.backend.StubBackend
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.errors.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.router.FragmentHostActivity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.config.UploadConfigProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserCenterViewModelTest {
    @get:Rule
    val server = BackendRule()
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty model.
     */
    private val model = UserCenterViewModel()
    private lateinit var user: StubBackend.User

    /**
     * JUnit runs the rule's before first, so the server is up when the user signs in; the user's
     * backend record is kept in user.
     */
    @Before
    fun signIn() {
        user = server.signIn()
    }

    @Test
    fun greetsGoToTheLiveDataOfTheirTypeAndAnUnknownTypePostsNothing() {
        // Type "2" is a voice greet, so only the voice results fill; type "9" matches none of the
        // four and posts to none.
        model.uploadGreet("2", "5", "你好")
        model.uploadGreet("9", "0", "未知类型")
        server.settle()
        assertNotNull(model.uploadVoiceGreetSuccessResult.value)
        listOf(model.uploadTextGreetSuccessResult, model.uploadPhotoGreetSuccessResult, model.uploadVideoGreetSuccessResult)
            .forEach { assertNull(it.value) }

        // The voice list holds the one voice greet uploaded above, and the unknown type again
        // fills no list.
        model.fetchGreet("2")
        model.fetchGreet("9")
        server.settle()
        assertEquals(1, model.voiceGreetListResult.value!!.size)
        listOf(model.textGreetListResult, model.photoGreetListResult, model.videoGreetListResult).forEach { assertNull(it.value) }

        // Each stored greet is deleted by its own id and type; afterwards only the voice delete
        // result is set and the backend list is empty.
        user.greets.map { it["id"] as String to it["type"] as String }.forEach { (id, type) -> model.deleteGreet(id, type) }
        server.settle()
        assertNotNull(model.deleteVoiceGreetSuccessResult.value)
        listOf(model.deleteTextGreetSuccessResult, model.deletePhotoGreetSuccessResult, model.deleteVideoGreetSuccessResult)
            .forEach { assertNull(it.value) }
        assertEquals(0, user.greets.size)
    }

    @Test
    fun diamondBillCarriesTheRequestedPageAndFailuresGoToErrorResult() {
        // Page 3 of 20 comes back with pageIndex 3.
        model.fetchDiamondBill(3, 20, "1")
        server.settle()
        assertEquals(3, model.diamondBillResult.value!!.pageIndex)
        // A page size of 0 is refused; the backend message goes to errorResult and no toast is
        // shown.
        model.fetchDiamondBill(pageSize = 0, listType = "1")
        server.settle()
        assertEquals("每页条数无效", model.errorResult.value)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun onlyAnAudioSignatureFailureReachesTheEditInfoErrorResult() {
        // A host activity is opened before these calls, the first of which fails with a toast.
        TestScreens.hostActivity()
        // A blank text signature fails with a toast only, and updateEditInfoErrorResult stays
        // null.
        model.updateEditInfo("1", "signature", " ")
        server.settle()
        assertNull(model.updateEditInfoErrorResult.value)
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        // An audio signature with no duration fails into updateEditInfoErrorResult, read back
        // through ErrorCodeCheckUtils; with duration 8 it succeeds and the backend stores the
        // path.
        model.updateEditInfo("2", "audio_signature", "voice/1.aac")
        server.settle()
        assertEquals("语音签名时长无效", ErrorCodeCheckUtils.getError(model.updateEditInfoErrorResult.value))
        model.updateEditInfo("2", "audio_signature", "voice/1.aac", "8")
        server.settle()
        assertEquals(1, model.updateEditInfoSuccResult.value!!.isReveive())
        assertEquals("voice/1.aac", user.editInfo["audio_signature"])
    }

    @Test
    fun followingNotifiesTheOtherUserAndReadingMarksNoticesRead() {
        val other = server.backend.newUser()
        // Status 0 asks to follow, and the success toast follows.
        model.changeFollowStatus(other.uid, 0)
        server.settle()
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast())
        // After the follow, status reads 1; fetching system notices reports one, leaves none
        // unread, and the other user holds two notices.
        model.getTargetUserStatus(other.uid)
        model.fetchSysNotice()
        server.settle()
        assertEquals(1, model.targetUserFollowStatusResult.value!!.followStatus)
        assertEquals(1, model.sysNoticeResult.value!!.readNum)
        assertEquals(0, user.notices.count { it["is_read"] == 0 })
        assertEquals(2, other.notices.size)
    }

    @Test
    fun uploadedPhotosJoinTheAlbumAndSwitchesKeepTheirState() {
        // Collects EventImgUpLoad posts so the uploaded path and URL can be reused.
        val events = TestScreens.events(EventImgUpLoad::class)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The upload config is fetched before the upload, which writes the three bytes to the
        // backend under photo/a.png.
        UploadImpl.getInstance().fetchUploadConfig(UploadConfigProvider.getUploadConfig())
        UploadImpl.getInstance().uploadImage(file.path, UpLoadEntity("photo", 6).apply { cosPathname = "photo/a.png" })
        server.settle()
        assertArrayEquals(byteArrayOf(1, 2, 3), server.backend.files["photo/a.png"])
        // The album entry is made from the event's path; its stored photo_url must equal the
        // event's url, and its photo_id the model's album entry.
        model.uploadPhoto(events.single().uploadBean.cosPathname)
        // Mystery 1 set here reads back as mysteryBtn 1.
        model.setPreventMystery("1")
        server.settle()
        model.fetchAlbumData()
        model.fetchSettingStatus()
        server.settle()
        val photo = user.photoList.single()
        assertEquals(events.single().url, photo["photo_url"])
        assertEquals(photo["photo_id"], model.albumResult.value!!.photoList!!.single().photoId)
        assertEquals(1, model.settingStatusResult.value!!.mysteryBtn)
    }

    @Test
    fun profilesAnswerFromStoredUsersAndAFinishedTaskPaysOnce() {
        val other = server.backend.newUser { nickname = "小雨" }
        // Three calls share one settle: a profile read by uid, a search by nickname, and a save of
        // the signed-in user's info.
        model.fetchTargetUserInfo(other.uid)
        model.fetchSearchData("小雨")
        model.saveUserInfo("", "2000-01-01", "阿明", "", "", "", "")
        server.settle()
        assertEquals("小雨", model.targetUserResult.value!!.targetUserNickname)
        assertEquals(other.uid, model.searchDataList.value!!.single().userId)
        // The first claim of task 1 pays 20 envelopes; a second claim is refused with a toast.
        model.receiveInfoAward("1")
        server.settle()
        assertEquals(20, model.redEnvelopEntityResult.value!!.envelopNum)
        model.receiveInfoAward("1")
        server.settle()
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast())
        // Signed in as the other user, the list holds one entry; the only read of that profile in
        // this test is the fetchTargetUserInfo call above.
        UserSession.save("uid" to other.uid, "token" to other.token)
        model.fetchWhoSee("0", 1)
        server.settle()
        assertEquals(1, model.whoSeeListResult.value!!.size)
    }

    @Test
    fun anExchangeStaysWithinTheIngotsAndAnOrderStaysUnpaid() {
        // 300 ingots and a bill of 50; exchanging 100 leaves 200, so the later exchange of 1000
        // fails with the balance toast.
        user.ingots = 300
        user.bills.add(mapOf("id" to 1, "type" to "2", "amount" to 50, "time" to 0L))
        model.exchangeDiamond("100")
        model.payOrder(1, 1)
        // The withdraw detail list holds the one bill.
        model.fetchWithDrawDetailList()
        server.settle()
        model.exchangeDiamond("1000")
        model.getMyCenterInfo()
        server.settle()
        assertEquals("元宝余额不足", ShadowToast.getTextOfLatestToast())
        assertNotNull(model.aliPayOrderResult.value)
        assertEquals(1, model.withDrawDetailListResult.value!!.size)
        assertEquals(200, model.centerInfoEvent.value!!.userGold)
        // The exchanged 100; the ordered plan stays unpaid.
        assertEquals(100, model.centerInfoEvent.value!!.usercoin)
    }

    @Test
    fun slidesMomentsAndAccostsAnswerAndThePastLimitAccostOpensItsDialog() {
        // Host activity that receives the accost-limit dialog.
        val activity = TestScreens.hostActivity()
        val other = server.backend.newUser { gender = 2 }
        user.gender = 1
        // A male user slides a female user, and the result carries ret_code 0.
        model.slideLuckCard(activity, other.uid, 1)
        model.publishDynamic("今天天气真好", "moment/1.png")
        server.settle()
        assertEquals(0, model.swipeLuckCardResult.value!!.ret_code)
        model.fetchMyDynamicList(1)
        server.settle()
        // Likes the single published moment by its cid; the list fetched again reports likeNum 1.
        model.dynamicLike(model.myDynamicListResult.value!!.single().cid, 1)
        server.settle()
        model.fetchMyDynamicList(1)
        // One accost past ACCOST_LIMIT: the other user ends with ACCOST_LIMIT + 1 notices, and the
        // alert shows the limit text.
        repeat(ACCOST_LIMIT + 1) { model.accostToOther(other.uid) }
        server.settle()
        assertEquals(1, model.myDynamicListResult.value!!.single().likeNum)
        assertEquals(1 + ACCOST_LIMIT, other.notices.size)
        assertEquals(activity.getString(R.string.userpage_accost_limit),
            TestScreens.inDialog<TextView>(R.id.tvAlertContent).text)
    }

    @Test
    fun aSlideRefusedWhileThePageIsStoppedQueuesItsDialog() {
        // A host activity with an empty Fragment, paused and stopped before the slide.
        val page = Robolectric.buildActivity(FragmentHostActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity::class.java)
            .putExtra(FragmentHostActivity.KEY_FRAGMENT, Fragment::class.java.name)).setup().pause().stop()
        user.gender = 2
        // Here the signed-in user is female and the other male, the reverse of the test above; the
        // refusal adds a CommonAlertDialog to the stopped page's fragment manager, found by its
        // class-name tag.
        model.slideLuckCard(page.get(), server.backend.newUser { gender = 1 }.uid, 1)
        server.settle()
        assertNotNull(page.get().supportFragmentManager.findFragmentByTag(CommonAlertDialog::class.java.name))
    }
}
