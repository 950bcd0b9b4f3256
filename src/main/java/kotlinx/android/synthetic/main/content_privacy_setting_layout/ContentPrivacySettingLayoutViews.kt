// The views of content_privacy_setting_layout.xml, as the kotlinx synthetic plugin would give them.
package kotlinx.android.synthetic.main.content_privacy_setting_layout

import android.app.Activity
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R

/**
 * Each property looks its view up again on every read, with no caching. The declared types are
 * non-null, so reading one before setContentView, or on an activity whose layout lacks the id,
 * throws.
 */
val Activity.rlPreventHarass: View get() = findViewById(R.id.rlPreventHarass)
val Activity.tvPreventHarass: TextView get() = findViewById(R.id.tvPreventHarass)
val Activity.swPreventHarass: Switch get() = findViewById(R.id.swPreventHarass)
/**
 * The TX trio has the same shape as the one above: a row container, its label and its switch, each
 * under its own id.
 */
val Activity.rlPreventHarassTX: View get() = findViewById(R.id.rlPreventHarassTX)
val Activity.tvPreventHarassTX: TextView get() = findViewById(R.id.tvPreventHarassTX)
val Activity.swPreventHarassTX: Switch get() = findViewById(R.id.swPreventHarassTX)
/**
 * These three are switches alone, with no row container or label exposed here.
 */
val Activity.swClassHide: Switch get() = findViewById(R.id.swClassHide)
val Activity.swPreventMystery: Switch get() = findViewById(R.id.swPreventMystery)
val Activity.swLocation: Switch get() = findViewById(R.id.swLocation)
