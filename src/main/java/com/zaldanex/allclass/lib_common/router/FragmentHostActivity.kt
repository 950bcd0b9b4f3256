/*
 * Builds a bare container in code and, on first creation only, instantiates the Fragment class
 * named in the intent and copies the route's JSON param into its arguments.
 */
package com.zaldanex.allclass.lib_common.router

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** Hosts the Fragment that a route names, handing it the route's "intentJsonParam". */
class FragmentHostActivity : AppCompatActivity() {
    companion object {
        const val KEY_FRAGMENT = "fragmentClass"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is built in code, so it needs an id of its own for the fragment
        // transaction.
        val container = FrameLayout(this).apply { id = android.R.id.content + 1 }
        setContentView(container)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // KEY_FRAGMENT must name a Fragment class with a no-argument constructor; a missing
            // extra throws here.
            val fragment = Class.forName(intent.getStringExtra(KEY_FRAGMENT)!!).newInstance() as Fragment
            fragment.arguments = Bundle().apply {
                putString(RouteActionParser.KEY_PARAM, intent.getStringExtra(RouteActionParser.KEY_PARAM))
            }
            supportFragmentManager.beginTransaction().add(container.id, fragment).commit()
        }
    }
}
