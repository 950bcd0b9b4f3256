/*
 * Shows one of two withdraw fragments in flWithdraw and marks only its tab as selected. Each tab's
 * click calls selectTab with that tab's position in tabs, and a fragment is found again by the tag
 * "withdraw_<index>".
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_im_ui.R

/** The withdraw page: an Alipay and a bank-card tab, each a withdraw form of its own. */
class WithdrawActivity : BaseActivity() {
    /**
     * The list order sets each tab's index. Index 0, the Alipay tab, is the one a fresh start
     * opens.
     */
    private val tabs = listOf(R.id.tvTabAliPay to ::AliPayFragment, R.id.tvTabBankCard to ::BankCardFragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        setTitleText(getString(R.string.withdraw_title))
        tabs.forEachIndexed { index, (tab, _) -> findViewById<TextView>(tab).setOnClickListener { selectTab(index) } }
        // After a restore, the fragment manager brings back the shown fragment itself, so only a
        // fresh start picks tab 0.
        if (savedInstanceState == null) selectTab(0)
    }

    fun selectTab(index: Int) {
        // A fragment already held under this tag is reused; otherwise the constructor reference
        // builds a new one.
        val fragment: Fragment = supportFragmentManager.findFragmentByTag("withdraw_$index") ?: tabs[index].second()
        supportFragmentManager.beginTransaction().replace(R.id.flWithdraw, fragment, "withdraw_$index").commitNow()
        // Only the tab at index gets isSelected true; every other tab is cleared.
        tabs.forEachIndexed { i, (tab, _) -> findViewById<TextView>(tab).isSelected = i == index }
    }
}
