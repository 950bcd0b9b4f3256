/*
 * Shows the user's album videos in a two-column pull-to-refresh grid, uploads one MP4 chosen from
 * the gallery, and deletes selected videos or switches them between VIP and non-VIP. initData has
 * to run before anything else: it creates the view model and wires up the list, the VIP switch,
 * the upload event subscription, the live-data observers and the button clicks. List data comes
 * from the view model's albumResult into onVideoListLoaded, then renderPage, then the adapter. An
 * upload goes from the gallery to onActivityResult, which checks the size, then to UploadImpl,
 * then back through an EventImgUpLoad event to the view model's uploadVideo.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.albumvideo

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity
import com.zaldanex.allclass.lib_im_ui.config.UploadConfigProvider
import com.zaldanex.allclass.lib_im_ui.usercenter.AlbumVideoActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tim.uikit.utils.FileUtil

class VideoFragment : BaseFragment() {

    /**
     * Created on first use by casting the host activity to AlbumVideoActivity, so this fragment
     * must be attached to that activity before the adapter is first touched.
     */
    val adapter: VideoAdapter by lazy {
        VideoAdapter(activity as AlbumVideoActivity)
    }

    /**
     * Compared with FileUtil's size in sizeType units: a 6 MB file gives 6 > 5 and is rejected,
     * while a 5 MB file passes.
     */
    val maxSizeMb: Int = 5 // 视频大小限制

    val sizeType: Int = FileUtil.SIZETYPE_MB // 文件大小类型

    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * The page argument is not forwarded, so header and footer refresh both trigger the same
     * fetchAlbumData call.
     */
    private fun loadVideos(page: Int = 1) {
        userCenterViewModel?.fetchAlbumData()
    }

    private fun initView() {

        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    ScreenUtils.dpToPx(context, 10f), false
                )
            )
            itemAnimator = null
            adapter = this@VideoFragment.adapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    loadVideos()
                }

                override fun onFooterRefresh() {
                    loadVideos(this@VideoFragment.adapter.currentPage + 1)
                }
            })
        }

        //拉取数据
        loadVideos()
    }

    /**
     * The `!!` needs the layout to contain swVIP. The switch only sends requests for selected
     * videos whose status actually changes. Checking it sends 1 for each selected video with isVip
     * 0. Unchecking it sends 0 for each selected video with isVip 1. Unselected videos are
     * skipped.
     */
    private fun setupVipSwitch() {
        val swVIP = view?.findViewById<Switch>(R.id.swVIP)!!
        swVIP.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                for (info in adapter.dataList) {
                    if (!info.bSelect || info.isVip != 0) {
                        continue
                    }
                    userCenterViewModel?.setPhotoVipStatus(info.videoId, 1)
                }
            } else if (!isChecked) {
                for (info in adapter.dataList) {
                    if (!info.bSelect || info.isVip != 1) {
                        continue
                    }
                    userCenterViewModel?.setPhotoVipStatus(info.videoId, 0)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    /**
     * Puts the adapter into or out of select mode and rebinds every row. In sponsor mode the
     * sponsor group is shown, and the upload button and description are hidden.
     */
    fun setSponsorMode(isSponsor: Boolean) {
        adapter.switchSelectMode(isSponsor)
        adapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.btnUpload).setVisible(!isSponsor)
        view?.findViewById<View>(R.id.tvDesc).setVisible(!isSponsor)
        view?.findViewById<View>(R.id.groupSponsor).setVisible(isSponsor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 is the request code passed to forResult in onUploadClick. Only the first item is
        // read because the picker is opened in single-selection mode.
        if (requestCode == 188) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.size > 0) {
                val media: LocalMedia = selectList[0]
                val videoPath = media.availablePath
                // Files over the limit stop here with a toast, and nothing is uploaded.
                if (FileUtil.getFileOrFilesSize(videoPath, sizeType) > maxSizeMb) {
                    ToastUtils.show(getString(R.string.videofragment_max_size))
                    return
                }
                // Param 7 marks this upload as a video for the EventImgUpLoad handler in initData.
                // The COS path is generated under video/<uid> with an mp4 suffix, and the handler
                // later passes it to the view model.
                UploadImpl.getInstance().uploadImage(videoPath, UpLoadEntity("video", 7).also {
                    it.cosPathname = UploadImpl.getInstance()
                        .genCosPath("video/${UserSession.getUid()}", "mp4")
                })
            }
        }
    }

    override fun initData() {
        super.initData()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModelFactory()
        )[UserCenterViewModel::class.java]
        // Requests the upload configuration up front so it is fetched before the user can start an
        // upload.
        UploadImpl.getInstance().fetchUploadConfig(UploadConfigProvider.getUploadConfig())
        initView()
        setupVipSwitch()
        // The subscription ends with this fragment's view, not with the view model that outlives it.
        viewDisposables.add(
            EventBus.subscribe(EventImgUpLoad::class) { uploadEvent ->
                uploadEvent.url?.takeIf { it.isNotEmpty() }?.let {
                    // 7 对应上传视频时创建的 UpLoadEntity
                    uploadEvent.uploadBean?.takeIf { it.param == 7 }?.let {
                        // Only a non-empty URL together with an upload bean whose param is 7
                        // registers the video with the view model.
                        uploadVideo(it.cosPathname!!)
                    }
                }
                // This toast is shown for every EventImgUpLoad event, whatever its param: it
                // reports failure when the URL is null or empty and success otherwise.
                ToastUtils.show(
                    resources.getString(
                        if (uploadEvent.url.isNullOrEmpty()) {
                            R.string.upload_fail
                        } else {
                            R.string.upload_succeed
                        }
                    )
                )
            }
        )
        // Both observers use the fragment as lifecycle owner. A load result redraws the list, and
        // any value on albumCommonResult reloads the list.
        userCenterViewModel?.albumResult?.observe(this, ::onVideoListLoaded)
        userCenterViewModel?.albumCommonResult?.observe(this, ::onRefreshSignal)
        adapter.setOnVideoActionListener(object : VideoAdapter.OnVideoActionListener {
            override fun onVideoDelete(videoId: String) {
                userCenterViewModel?.deleteAlbumPhoto("2", videoId)
            }

            override fun onSelectModeEntered() {
                view?.findViewById<View>(R.id.btnUpload).setVisible(false)
                view?.findViewById<View>(R.id.tvDesc).setVisible(false)
                view?.findViewById<View>(R.id.groupSponsor).setVisible(true)
                (activity as AlbumVideoActivity).updatePermissionState(true)
            }

            override fun onVipChanged(videoId: String, isVip: Int) {
                userCenterViewModel?.setPhotoVipStatus(videoId, isVip)
            }
        })
        // The `!!` calls need the layout to contain btnUpload and ivDelete.
        view?.findViewById<Button>(R.id.btnUpload)!!.setOnClickListener(::onUploadClick)
        view?.findViewById<ImageView>(R.id.ivDelete)!!.setOnClickListener(::onDeleteClick)
    }

    fun releaseResources() {

    }

    /**
     * Stops the refresh indicator and allows pull-up only while the page head reports more data.
     * It then hands the page to the adapter and runs the empty-state check.
     */
    private fun renderPage(head: PageHead<VideoEntity>) {
        val pullRecyclerView = view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.let {
            it.refreshComplete()
            it.setCanPullUp(!head.noHasMore())
        }
        adapter.updateData(head)
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun uploadVideo(cosPathname: String) {
        userCenterViewModel?.uploadVideo(cosPathname)
    }

    /**
     * Wraps the full video list in one PageHead. After each load it resets the screen to normal
     * mode: select mode off, upload controls shown, sponsor group hidden, and the activity's
     * permission state set to false.
     */
    private fun onVideoListLoaded(result: AlbumVideoEntity) {
        val head = PageHead<VideoEntity>()
        head.list = result.videoList
        renderPage(head)
        view?.findViewById<View>(R.id.btnUpload).setVisible(true)
        view?.findViewById<View>(R.id.tvDesc).setVisible(true)
        view?.findViewById<View>(R.id.groupSponsor).setVisible(false)
        adapter.switchSelectMode(false)
        (activity as AlbumVideoActivity).updatePermissionState(false)
    }

    /**
     * The signal's value is ignored. Any emission, such as after a delete or a VIP change,
     * refetches the album.
     */
    private fun onRefreshSignal(signal: Any?) {
        loadVideos()
    }

    // 打开相册选择视频，结果在 onActivityResult 中处理
    private fun onUploadClick(view: View) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .querySpecifiedFormatSuffix(PictureMimeType.ofMP4())
            .videoMaxSecond(10)
            .isPreviewVideo(true)
            .selectionMode(PictureSelectionModel.SINGLE)
            .glideOverride(360, 480)
            .forResult(188)
    }

    /**
     * Sends one delete request per selected video, using the same "2" type argument as the
     * adapter's delete action. With nothing selected, no request is sent.
     */
    private fun onDeleteClick(view: View) {
        for (info in adapter.dataList) {
            if (!info.bSelect) {
                continue
            }
            userCenterViewModel?.deleteAlbumPhoto("2", info.videoId)
        }
    }
}
