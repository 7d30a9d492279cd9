/*
 * Runs the activation screen: the user types a code, or it arrives prefilled from the fragment
 * arguments, and it is checked and passed to ActivationViewModel.activate. The view model answers
 * through two LiveData streams, navigation events and error events, which this fragment observes
 * for the lifetime of its view. Every outcome first hides the progress bar, then either calls the
 * host through ActivationListener2 or shows a message in hintText. Because all view access goes
 * through binding, which is set in onCreateView, no other callback may run before the view exists.
 */
package com.dravalix.scs.assettrackle.ui.activation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import app.ui.binding.FormWebBinding
import app.di.NavTarget as Navigation
import app.di.StringResIds
import errors.ActivationErrorType as ErrorState
import com.dravalix.scs.scstracksdk.ResourceIds
import extensions.setClickListener

class ActivationFragment : ActivationFragmentBase() {

    private lateinit var binding: FormWebBinding

    private val viewModel: ActivationViewModel by viewModels()

    /**
     * Set by the host and cleared in onDetach, so every call on it is null-safe and does nothing
     * while unset.
     */
    var listener: ActivationListener2? = null

    companion object {
        /**
         * A null code is stored as is; onCreateView prefills only a non-empty value.
         */
        fun newInstance(activationCode: String?): ActivationFragment {
            val fragment = ActivationFragment()
            val args = Bundle()
            args.putString("activationCode", activationCode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Clears any error or hint left from an earlier attempt each time the screen returns.
        binding.inputField.error = null
        binding.hintText.visibility = View.GONE

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormWebBinding.inflate(inflater, container, false)

        activity?.let {
            (it as AppCompatActivity).run {
                // The host activity is cast to AppCompatActivity so this toolbar becomes its
                // action bar.
                setSupportActionBar(binding.headerSection.toolbar)
                binding.headerSection.toolbar.setTitle(StringResIds.activation_title)
            }
        }
        observeViewModel()
        setupViews()

        // PRE FILL ACTIVATION CODE INPUT FIELD!
        if (arguments?.containsKey("activationCode") == true) {
            var savedActivationCode = requireArguments().getString("activationCode") ?: ""
            if (savedActivationCode.isNotEmpty()) {
                binding.inputField.setText(savedActivationCode)
                // A prefilled code is submitted at once, with no button press.
                validateInput()
            }

        }
        return binding.root
    }

    private fun setupViews() {

        binding.actionButton.setClickListener {
            // The host is told before the input is checked, so it hears of every press, even one
            // with an empty field.
            listener?.onActivateRequested()
            validateInput()
        }

        binding.webView.loadUrl("file:///android_asset/terms_conditions.html")

        binding.inputField.setOnEditorActionListener { _, actionId, keyEvent ->
            if ((keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER)
                || actionId == EditorInfo.IME_ACTION_DONE
            ) {
                // The keyboard path skips the empty-field check in validateInput and goes straight
                // to the numeric check.
                submitActivation()
            }
            // Returning false lets the default editor action handling run as well.
            return@setOnEditorActionListener false
        }

        binding.inputField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                listener?.onEditFocused()
            }
        }

    }



    private fun observeViewModel() {
        viewModel.navigationEvents.observe(viewLifecycleOwner, ::navigate)

        viewModel.errorEvents.observe(viewLifecycleOwner, ::handleErrorState)
    }

    private fun validateInput() {
        binding.inputField.error = null
        // if the text is empty an error is shown on the field
        if (TextUtils.isEmpty(binding.inputField.text.toString())) {
            binding.inputField.error = getString(ResourceIds.error_field_required)
            // Focus returns to the field so the user can correct it.
            binding.inputField.requestFocus()
        } else {
            setProgressVisible(true)
            submitActivation()
        }
    }

    private fun submitActivation() {
        hideKeyboard()
        // "12a" fails this check and only sets the failure text; "123" is sent to the view model.
        if (isNumeric(binding.inputField.text.toString())) {
            setProgressVisible(true)
            viewModel.activate(binding.inputField.text.toString())
        } else {
            setProgressVisible(false)
            binding.hintText.text = this.getString(StringResIds.activation_failed)
        }

    }

    private fun hideKeyboard(): Boolean {
        val imm = context?.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = activity?.window?.decorView?.windowToken
        // The result is not used by either caller.
        return imm.hideSoftInputFromWindow(token, 0)
    }

    private fun handleErrorState(errorState: ErrorState) {
        setProgressVisible(false)
        binding.hintText.visibility = View.VISIBLE
        binding.hintText.text = when (errorState) {
            // Network and invalid-code failures show the same message.
            ErrorState.ACTIVATION_FAILED_NETWORK -> getString(StringResIds.activation_failed)
            ErrorState.ACTIVATION_FAILED_INVALID -> getString(StringResIds.activation_failed)
            ErrorState.ACTIVATION_FAILED_DEACTIVATED -> getString(StringResIds.activation_deactivated)
            ErrorState.ACTIVATION_FAILED_ALLOCATION_EXCEEDED -> getString(StringResIds.activation_allocation_exceeded)
        }
    }

    private fun navigate(nav: Navigation?) {
        setProgressVisible(false)

        // A null or any other target only hides the progress bar.
        when (nav) {
            Navigation.CLOSE_APP -> listener?.closeApp()
            Navigation.MAIN -> listener?.navigateToMain()
            else -> {}
        }
    }

    private fun setProgressVisible(isVisible: Boolean) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)

        // Visibility is set at once and again when each fade ends. For example, isVisible true
        // hides the content and fades it to alpha 0, while the progress bar becomes visible and
        // fades to 1, over config_shortAnimTime.
        binding.contentLayout.visibility = if (isVisible) View.GONE else View.VISIBLE
        binding.contentLayout.animate()
            ?.setDuration(shortAnimTime.toLong())
            ?.alpha((if (isVisible) 0 else 1).toFloat())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.contentLayout.visibility = if (isVisible) View.GONE else View.VISIBLE
                }
            })
        binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.progressBar.animate()
            ?.setDuration(shortAnimTime.toLong())
            ?.alpha((if (isVisible) 1 else 0).toFloat())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
                }
            })
    }

    private fun isNumeric(toCheck: String): Boolean {
        // Character.isDigit also accepts non-ASCII digits, and an empty string passes because
        // all() on no characters is true.
        return toCheck.toCharArray().all { Character.isDigit(it) }
    }

    /**
     * Callbacks the host implements to react to user actions and activation results.
     */
    interface ActivationListener2 {
        fun onActivateRequested()
        fun navigateToMain()
        fun onEditFocused()
        fun closeApp()
    }


}
