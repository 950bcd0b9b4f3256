/*
 * Lists the current user's album videos in a two-column pull-to-refresh grid and uploads new
 * videos picked from the gallery. Header and footer refreshes, deletes and award updates each call
 * fetchAlbumData. The album reply then sets videoLimit and feeds the list through bindVideoPage.
 * An upload runs in two stages: onActivityResult starts the file upload and shows a loading card,
 * and the EventImgUpLoad subscriber later registers the stored path with uploadVideo and hides the
 * card. Leaving the page returns videoAwardReceive to the caller, unless a full-screen player
 * takes the back press.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.ImDefaults
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.tencent.qcloud.tim.uikit.utils.FileUtil

class UserVideoActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel

    val videoAdapter: UserVideoAdapter by lazy { UserVideoAdapter(this) }

    /**
     * Becomes 1 once albumCommonResult reports isReveive() == 1, and is 0 otherwise. It is sent
     * back as the videoAwardReceive extra when the page closes.
     */
    var videoAwardReceive: Int = 0
    /**
     * Holds the limit from the latest album reply and is 10 until that reply arrives. It sets the
     * upload button text and bounds a picked video's duration.
     */
    var videoLimit: Int = 10

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        super.initViews()

        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModelFactory()).get(UserCenterViewModel::class.java)
        UploadImpl.getInstance().fetchUploadConfig(ImDefaults.uploadConfigRequest())


        // The subscriber receives every image upload event, not only this page's. The video is
        // registered only when a URL came back and the bean's param is 7, the tag this page sets.
        // The loading card is hidden and a success or failure toast is shown for any event.
        pageDisposables.add(EventBus.subscribe(EventImgUpLoad::class, {
            if (it.getUrl()?.isNotEmpty() == true) {
                val bean = it.getUploadBean()
                if (bean != null) {
                    if (bean.getParam() == 7) {
                        userCenterViewModel?.uploadVideo(bean.getCosPathname() ?: "")
                    }
                }
            }

            ViewUtils.setVisible(findViewById<CardView>(R.id.cardLoadingView), false)
            ToastUtils.show(if (it.getUrl()?.isNotEmpty() == true) resources.getString(R.string.upload_succeed) else resources.getString(R.string.upload_fail))

        }))



        userCenterViewModel?.albumResult?.observe(this@UserVideoActivity, androidx.lifecycle.Observer {
            this.videoLimit = it.videoLimit
            // With a limit of 10, the button shows the left string, then 10, then the right
            // string.
            findViewById<Button>(R.id.btnUpload).text = getString(R.string.uservideo_videolimit_left) + it.videoLimit + getString(R.string.uservideo_videolimit_right)
            // The reply carries the whole video list, so it is wrapped in a PageHead that holds
            // only that list before being appended to the adapter.
            val pageHead = PageHead<VideoEntity>()
            pageHead.list = it.videoList
            bindVideoPage(pageHead)

        })

        userCenterViewModel?.albumCommonResult?.observe(this@UserVideoActivity, androidx.lifecycle.Observer {
            videoAwardReceive = if (it.isReveive() == 1) 1 else 0
            loadVideos(1)


        })

        userCenterViewModel?.deleteSuccResult?.observe(this@UserVideoActivity, androidx.lifecycle.Observer {
            ToastUtils.show(getString(R.string.greet_delete_success))
            loadVideos(1)
        })

        videoAdapter.setAdapterClickListener(object : UserVideoAdapter.VideoItemListener {
            override fun onDelete(videoId: String) {
                // The fixed type "2" is passed with the id. The success reply in deleteSuccResult
                // shows a toast and reloads the album.
                userCenterViewModel?.deleteAlbumPhoto("2", videoId)

            }

            override fun onSetVip(videoId: String, isVip: Int) {
                userCenterViewModel?.setPhotoVipStatus(videoId, isVip)
            }
        })

        findViewById<Button>(R.id.btnUpload).setOnClickListener {
            // The picker offers only MP4 videos, in single selection, capped by
            // videoMaxSecond(10). Request code 188 is the one matched in onActivityResult.
            PictureSelector.create(this@UserVideoActivity)
                    .openGallery(PictureMimeType.ofVideo())
                    .querySpecifiedFormatSuffix(PictureMimeType.ofMP4())
                    .videoMaxSecond(10)
                    .isPreviewVideo(true)
                    .selectionMode(PictureSelectionModel.SINGLE)
                    .glideOverride(360, 480)
                    .forResult(188)// 结果回调onActivityResult code

        }

    }

    /**
     * Stops the refresh indicator and allows pull-up only while the page reports more data. It
     * then appends the page and lets the list update its empty state.
     */
    private fun bindVideoPage(head: PageHead<VideoEntity>) {

        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            refreshComplete()
            setCanPullUp(!head.noHasMore())

        }
        videoAdapter.appendPage(head)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)

    }

    private fun loadVideos(index: Int) {

        userCenterViewModel?.fetchAlbumData()


    }

    /**
     * Sets a two-column grid with 10 dp spacing and no item animations, and enables both pull
     * directions. It then loads the album once.
     */
    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            layoutManager = GridLayoutManager(context, 2)

            addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dpToPx(context, 10f), false))
            itemAnimator = null
            adapter = videoAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    loadVideos(1)
                }

                override fun onFooterRefresh() {
                    loadVideos(videoAdapter.pageIndex + 1)


                }

            })

        }
        loadVideos(1)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_user_video)
        showTitleBar(true)
        setTitleText(getString(R.string.edituser_video))
        initView()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188) {
            // Only the first selected item is used, and only when the picker returned at least
            // one.
            if (PictureSelector.obtainMultipleResult(data).size > 0) {
                val checkMediaList = PictureSelector.obtainMultipleResult(data)
                // The path is realPath of the first selected item, or path when that is empty.
                val path = if (checkMediaList[0].realPath.isNullOrEmpty()) {
                    checkMediaList[0].path
                } else {
                    checkMediaList[0].realPath
                }
                // The video is uploaded only when FileUtil's duration for it is at most
                // videoLimit. With a limit of 10, a value of 10 passes and 11 shows the too-long
                // toast.
                if (FileUtil.getLocalVideoDuration(path) <= videoLimit) {
                    // Tag 7 marks the upload so the EventImgUpLoad subscriber registers it. The
                    // storage path is generated under "video/" plus the user id, with an mp4
                    // suffix.
                    UploadImpl.getInstance().uploadImage(path, UpLoadEntity("video", 7)
                            .apply { cosPathname = UploadImpl.getInstance().genCosPath("video/" + UserSession.getUid(), "mp4") })
                    ViewUtils.setVisible(findViewById<CardView>(R.id.cardLoadingView), true)

                } else {
                    ToastUtils.show(getString(R.string.videofragment_max_size))
                }
            }
        }

    }

    override fun onBackPressed() {
        // The same check guards hardware back and title-bar back so both behave alike. In that
        // state back goes to JZVideoPlayer.backPress() and the page stays open.
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayer.backPress()
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("videoAwardReceive", videoAwardReceive))
            finish()
        }

    }

    /**
     * Title-bar back repeats the full-screen check from onBackPressed, but it closes through
     * super.onTitleBack instead of finish.
     */
    override fun onTitleBack() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayer.backPress()
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("videoAwardReceive", videoAwardReceive))
            super.onTitleBack()
        }

    }

}
