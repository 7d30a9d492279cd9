/*
 * Builds an About screen from a four-row layout binding. The version row shows a fixed version
 * string, and the licenses, terms and privacy rows pass taps to a navigator that the host assigns
 * to listener. onCreateView must inflate the binding before setupViews reads it, then makes the
 * header toolbar the action bar with an up arrow.
 */
package com.dravalix.scs.assettrackle.ui.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import app.ui.binding.QuadSectionBinding
import extensions.setClickListener as setOnClick
import navigation.SettingsNavigation
import app.di.StringResIds

class AboutFragment : AboutFragmentBase() {

	private lateinit var binding: QuadSectionBinding
	private val viewModel: AboutViewModel by viewModels()

	var listener: ISettingsNavigatorActivity? = null

	private fun setupViews() = binding.run {
		row4.run {
			subtitleText.setText(getString(StringResIds.version))
			// Lowercasing "release" still gives "release", so this is false and the title is just
			// "6.7.0".
			val title = if ("release".lowercase() != "release")
				"6.7.0\n\n${viewModel.getVersionInfo()}"
			else "6.7.0"
			titleText.setText(title)
		}
		row1.run {
			subtitleText.setText(getString(StringResIds.licenses))
			titleText.setText(getString(StringResIds.licensesDescription))
			container.apply {
				isClickable = true
				isFocusable = true
				// The listener is nullable, so a tap is ignored while no host has set it.
				setOnClick { listener?.navigate3(SettingsNavigation.LICENSES) }
			}
		}
		row3.run {
			subtitleText.setText(getString(StringResIds.termsAndConditions))
			container.apply {
				isClickable = true
				isFocusable = true
				setOnClick { listener?.navigate3(SettingsNavigation.TERMS_AND_CONDITION) }
			}
		}
		row2.run {
			subtitleText.setText(getString(StringResIds.privacyPolicy))
			// This row has no description text, so its title line is hidden.
			titleText.visibility = View.GONE
			container.apply {
				isClickable = true
				isFocusable = true
				setOnClick { listener?.navigate3(SettingsNavigation.PRIVACY_POLICY) }
			}
		}
	}

	override fun onStart() {
		super.onStart()
	}

	override fun onDetach() {
		super.onDetach()
		// Clearing the listener leaves the fragment with no reference to the detached host.
		listener = null
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = QuadSectionBinding.inflate(inflater, container, false)
		setupViews()
		binding.headerSection.toolbar.setTitle(StringResIds.about)
		(activity as AppCompatActivity).run {
			setSupportActionBar(binding.headerSection.toolbar)
			supportActionBar?.setDisplayHomeAsUpEnabled(true)
		}
		// Without this call, onOptionsItemSelected would not receive the up-arrow item.
		setHasOptionsMenu(true)
		return binding.root
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> parentFragmentManager.popBackStack()
			else -> return super.onOptionsItemSelected(item)
		}
		return true

	}

	interface ISettingsNavigatorActivity {
		fun navigate3(destination: SettingsNavigation)
	}
}
