/*
 * Shows the user's photo album as a three-column pull-to-refresh grid backed by
 * UserCenterViewModel, and lets the user upload, delete, set as background and mark photos as VIP.
 * initData gets the view model, fetches upload settings, wires the grid and VIP switch, then
 * listens for upload events and the view model's album results. Each album result replaces the
 * adapter's data and leaves edit mode, while each common result reloads page 1. The view model is
 * lateinit and set only in initData, so refreshes and listeners must not fire before it runs.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.albumvideo

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.utils.ActivityResultDispatcher
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.showOrHide
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.widgets.GridSpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.AlbumVideoActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_im_ui.config.UploadConfigProvider

class AlbumFragment : BaseFragment() {

    /**
     * Built on first access by casting the hosting activity to AlbumVideoActivity, so the fragment
     * must be attached to that activity type before the adapter is touched.
     */
    val adapter: AlbumAdapter by lazy {
        AlbumAdapter(activity as AlbumVideoActivity)
    }

    lateinit var userCenterViewModel: UserCenterViewModel

    private fun initView() {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            // The span count of 3 must match the 3 given to GridSpacingItemDecoration, or the
            // spacing is computed for the wrong column count.
            layoutManager = GridLayoutManager(context, 3)
            val space = ScreenUtils.dpToPx(context, 10F)
            addItemDecoration(GridSpacingItemDecoration(3, space, false))
            itemAnimator = null
            adapter = this@AlbumFragment.adapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onFooterRefresh() {
                    // Footer refresh asks for the page after the adapter's current one, e.g.
                    // currentPage 2 gives a request for page 3.
                    loadPage(this@AlbumFragment.adapter.currentPage() + 1)
                }

                override fun onHeaderRefresh() {
                    loadPage(1)
                }
            })
        }
        loadPage(1)
    }

    private fun updatePage(head: PageHead<AlbumEntity>) {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            refreshComplete()
            // Pull-up stays enabled only while the page head reports more data.
            setCanPullUp(!head.noHasMore())
        }
        adapter.setPageData(head)
        // Runs after setPageData so the empty check sees the new list.
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_album

    fun resetState() {

    }

    /**
     * The upload button and groupSponsor are shown exclusively: upload outside edit mode, the
     * sponsor group inside it.
     */
    fun setEditMode(edit: Boolean) {
        adapter.setEditMode(edit)
        adapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.btnUpload).showOrHide(!edit)
        view?.findViewById<View>(R.id.groupSponsor).showOrHide(edit)
    }

    private fun loadPage(page: Int) {
        userCenterViewModel.fetchAlbumData()
    }

    private fun uploadPhoto(coverPath: String) {
        userCenterViewModel.uploadPhoto(coverPath)
    }

    /**
     * 初始化数据
     * 二、绑定数据
     * 1、观察ViewModel中数据
     * 2、绑定控件事件
     */
    override fun initData() {
        super.initData()
        val factory = UserCenterViewModel.ViewModelFactory()
        val provider = ViewModelProvider(this, factory)
        userCenterViewModel = provider.get(UserCenterViewModel::class.java)
        // 上传图片依赖 COS 相关配置，先拉取上传配置
        UploadImpl.getInstance().fetchUploadConfig(UploadConfigProvider.getUploadConfig())
        initView()
        bindVipSwitch()
        viewDisposables.add(EventBus.subscribe(EventImgUpLoad::class) {
            val url = it.url
            // Only events with a non-empty url and param 6, the value the upload button builds
            // below, add a photo; cosPathname is force-unwrapped, so such an event without it
            // throws.
            if (url != null && url.isNotEmpty() && it.uploadBean?.param == 6) {
                uploadPhoto(it.uploadBean?.cosPathname!!)
            }

            // The toast is shown for every upload event, including those with other param values.
            ToastUtils.show(if (it.url != null && it.url!!.isNotEmpty()) resources.getString(R.string.upload_succeed) else resources.getString(R.string.upload_fail))
        })
        userCenterViewModel.albumResult?.observe(this, Observer<AlbumVideoEntity> { t ->
            val head = PageHead<AlbumEntity>()
            head.list = t.photoList
            updatePage(head)
            view?.findViewById<View>(R.id.btnUpload).showOrHide(true)
            view?.findViewById<View>(R.id.groupSponsor).showOrHide(false)
            adapter.setEditMode(false)
            (activity as AlbumVideoActivity).updatePermissionState(false)
        })
        // Any emission reloads the first page, so the grid reflects the server after the change.
        userCenterViewModel.albumCommonResult?.observe(this, Observer { t ->
            loadPage(1)
        })
        adapter.setAlbumListener(object : AlbumAdapter.Listener {
            override fun onDelete(photoId: String) {
                userCenterViewModel.deleteAlbumPhoto("1", photoId)
            }

            override fun onEnterEdit() {
                view?.findViewById<View>(R.id.btnUpload).showOrHide(false)
                view?.findViewById<View>(R.id.groupSponsor).showOrHide(true)
                (activity as AlbumVideoActivity).updatePermissionState(true)
            }

            override fun onVipChange(photoId: String, vip: Int) {
                userCenterViewModel.setPhotoVipStatus(photoId, vip)
            }

            override fun onPhotoAction(photoId: String) {
                userCenterViewModel.albumSetPhotoBg(photoId)
            }

        })
        (view?.findViewById<View>(R.id.btnUpload) as Button).setOnClickListener {
            activity?.apply {
                val upLoadInfo = UpLoadEntity(
                    "photo",
                    6
                )
                val mImgCosPath =
                    UploadImpl.getInstance().genCosPath("photo/${UserSession.getUid()}", "png")
                upLoadInfo.cosPathname = mImgCosPath
                ActivityResultDispatcher.choosePhoto(this, upLoadInfo)
            }
        }
        (view?.findViewById<View>(R.id.ivDelete) as ImageView).setOnClickListener {
            // Sends one delete request per selected photo; with nothing selected no request is
            // made.
            adapter.dataList().forEach {
                if (it.bSelect) {
                    userCenterViewModel.deleteAlbumPhoto("1", it.photoId)
                }
            }
        }

    }

    /**
     * Switching on sends 1 only for selected photos whose isVip is 0, and switching off sends 0
     * only for selected photos at 1, so photos already in the target state are skipped.
     */
    private fun bindVipSwitch() {
        (view?.findViewById<View>(R.id.swVIP) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                adapter.dataList().forEach {
                    if (it.bSelect && it.isVip == 0) {
                        userCenterViewModel.setPhotoVipStatus(it.photoId, 1)
                    }
                }
            } else if (!isChecked) {
                adapter.dataList().forEach {
                    if (it.bSelect && it.isVip == 1) {
                        userCenterViewModel.setPhotoVipStatus(it.photoId, 0)
                    }
                }
            }
        }
    }
}
