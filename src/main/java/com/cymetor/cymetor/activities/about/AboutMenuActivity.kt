/*
 * Hosts the about screen in a single fragment container. On first creation it adds an
 * AboutMenuFragment that receives the launching intent's extras. Its View-taking handlers go back,
 * open the terms-of-use or privacy-notice link strings through ACTION_VIEW, or swap in
 * AboutCymetorFragment on the back stack.
 */
package com.cymetor.cymetor.activities.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity

class AboutMenuActivity : BaseActivity<AboutMenuViewModel>() {

    override val viewModelClass = AboutMenuViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_menu)

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            val aboutMenuFragment = AboutMenuFragment()
            aboutMenuFragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().apply {
                add(findViewById<FrameLayout>(R.id.about_fragment_container).id, aboutMenuFragment)
            }.commit()
        }
    }

    fun backButtonClicked(view: View) {
        onBackPressed()
    }

    fun termsAndConditionsClicked(view: View){
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_terms_of_use)))
        startActivity(browserIntent)
    }

    fun onClickPrivacyPolicy(v:  View) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_notice)))
        startActivity(browserIntent)
    }

    fun aboutCymetorClicked(view: View) {

        // Uses replace plus addToBackStack, so backButtonClicked pops back to the menu fragment
        // instead of finishing the activity.
        supportFragmentManager.beginTransaction().apply {
            val aboutCymetorFragment = AboutCymetorFragment()
            replace(findViewById<FrameLayout>(R.id.about_fragment_container).id, aboutCymetorFragment)
            addToBackStack(aboutCymetorFragment.javaClass.simpleName)
        }.commit()
    }
}
