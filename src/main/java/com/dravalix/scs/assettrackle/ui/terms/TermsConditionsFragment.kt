/*
 * Shows the bundled terms HTML in a WebView under a toolbar that becomes the activity's action bar
 * with an up arrow. Pressing up pops this fragment from the parent back stack.
 */
package com.dravalix.scs.assettrackle.ui.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.WebPageBinding
import app.di.StringResIds

class TermsConditionsFragment : HiltTermsFragmentBase() {
    private lateinit var binding: WebPageBinding

    /**
     * Only the home item is handled here; other items fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                parentFragmentManager.popBackStack()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned view itself.
        binding = WebPageBinding.inflate(inflater, container, false)

        binding.headerSection.toolbar.setTitle(StringResIds.termsTitle)
        binding.webView.loadUrl("file:///android_asset/terms_conditions.html")

        (activity as AppCompatActivity).let {
            // The cast assumes the host is an AppCompatActivity; any other host throws
            // ClassCastException.
            it.setSupportActionBar(binding.headerSection.toolbar)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Required so that onOptionsItemSelected receives the home press.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
