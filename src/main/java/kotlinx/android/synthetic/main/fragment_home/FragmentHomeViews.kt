// The views of fragment_home.xml, as the kotlinx synthetic plugin would give them.
package kotlinx.android.synthetic.main.fragment_home

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.view.HomeAwardView
import com.zaldanex.allclass.lib_im_ui.home.view.LoopBannerView
import com.zaldanex.allclass.lib_im_ui.home.view.NewGiftEntranceView
import com.zaldanex.allclass.lib_im_ui.home.view.RedPacketFlEnvelopView
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.TvWallRecyclerView

/**
 * Each property searches the fragment's view tree on every read. Reading one before onCreateView
 * has returned a view, or after onDestroyView, makes requireView throw IllegalStateException. An
 * id missing from the layout also throws, because the types are non-null. When a view is used
 * several times, keep the result in a local.
 */
val Fragment.ivGoldBox: ImageView get() = requireView().findViewById(R.id.ivGoldBox)
val Fragment.llTvWall: LinearLayout get() = requireView().findViewById(R.id.llTvWall)
val Fragment.tabViewpager: ViewPager2 get() = requireView().findViewById(R.id.tabViewpager)
val Fragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)
/**
 * The declared type is the cast target: if the layout puts another view class under this id,
 * reading the property throws ClassCastException.
 */
val Fragment.tvWallRecyclerView: TvWallRecyclerView get() = requireView().findViewById(R.id.tvWallRecyclerView)
val Fragment.redPacketEntranceView: RedPacketFlEnvelopView get() = requireView().findViewById(R.id.redPacketEntranceView)
val Fragment.viewNewGift: NewGiftEntranceView get() = requireView().findViewById(R.id.viewNewGift)
val Fragment.awardView: HomeAwardView get() = requireView().findViewById(R.id.awardView)
val Fragment.topHeartFree: ImageView get() = requireView().findViewById(R.id.topHeartFree)
/**
 * The snake_case names equal their R.id names exactly, so renaming a property without its XML id
 * breaks the link.
 */
val Fragment.iv_title_rank_ic: ImageView get() = requireView().findViewById(R.id.iv_title_rank_ic)
val Fragment.iv_title_gift_ic: ImageView get() = requireView().findViewById(R.id.iv_title_gift_ic)
val Fragment.iv_title_search_ic: ImageView get() = requireView().findViewById(R.id.iv_title_search_ic)
/**
 * viewActivityEntrance and loopbanner_block are two separate ids, both read as LoopBannerView.
 */
val Fragment.viewActivityEntrance: LoopBannerView get() = requireView().findViewById(R.id.viewActivityEntrance)
val Fragment.loopbanner_block: LoopBannerView get() = requireView().findViewById(R.id.loopbanner_block)
val Fragment.topContentRootView: LinearLayout get() = requireView().findViewById(R.id.topContentRootView)
val Fragment.homeAppBarLayout: AppBarLayout get() = requireView().findViewById(R.id.homeAppBarLayout)
/**
 * Each drawee here has a FrameLayout of matching name below it (sdHeartBeat and flHeartBeat, and
 * so on). They are distinct ids and are found separately.
 */
val Fragment.sdHeartBeat: SimpleDraweeView get() = requireView().findViewById(R.id.sdHeartBeat)
val Fragment.sdLuck: SimpleDraweeView get() = requireView().findViewById(R.id.sdLuck)
val Fragment.sdTopVoice: SimpleDraweeView get() = requireView().findViewById(R.id.sdTopVoice)
val Fragment.tvAccostTime: TextView get() = requireView().findViewById(R.id.tvAccostTime)
val Fragment.tvHeartBeat: TextView get() = requireView().findViewById(R.id.tvHeartBeat)
val Fragment.flHeartBeat: FrameLayout get() = requireView().findViewById(R.id.flHeartBeat)
val Fragment.flLuck: FrameLayout get() = requireView().findViewById(R.id.flLuck)
val Fragment.flTopVoice: FrameLayout get() = requireView().findViewById(R.id.flTopVoice)
