/*
 * Collects an activation code, shows a progress view and runs ActivationTask against the
 * activation endpoint with the device id, code, application id, api key and type taken from the
 * intent extras. The result goes back to the caller through the ResultReceiver in those extras:
 * code 3001 with the response and the code on success, and 3002 when the user quits from the back
 * dialog. A code that is not all digits, or a null response, brings the form back with a failure
 * message. The binding exists only between onCreate and onDestroy.
 */
package com.dravalix.scs.scstracksdk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import databinding.ScstActivationBinding
import logging.AppLog
@Keep
class Scst_ActivationActivity : AppCompatActivity() {

    /**
     * Set to null in onDestroy, and every access goes through safe calls, so a late callback does
     * nothing.
     */
    private var _binding: ScstActivationBinding? = null

    private val binding: ScstActivationBinding?
        get() = _binding

    /**
     * These come from the intent extras in onCreate, stay null if there are none, and are passed
     * to ActivationTask as they are.
     */
    private var deviceId: String? = null
    private var apiKey: String? = null
    private var applicationId: String? = null
    private var applicationType: String? = null
    /**
     * If the caller supplied no receiver, the sends are skipped and the activity still finishes.
     */
    private var activationResultReceiver: ResultReceiver? = null

    private var mCurrentCode: String? = null

    private fun activate(code: String) {
        // The code is checked before any network call, and the check hides the progress that
        // attemptActivation started.
        if (!validateActivationCode(code)) {
            showProgress(false)
            binding?.statusText?.visibility = View.VISIBLE
            binding?.statusText?.text = getString(ResourceIds.activationFailed)
            return
        }

        val callback = object : ActivationTask.ActivationCallback {
            override fun onResult(response: String?) {
                // A null response counts as failure, and the screen stays open for another try.
                if (response == null) {
                    showProgress(false)
                    binding?.statusText?.visibility = View.VISIBLE
                    binding?.statusText?.text = getString(ResourceIds.activationFailed)
                    return
                }

                val resultData = Bundle()
                resultData.putString("response", response)
                // The code goes back as a char array next to the server response.
                resultData.putCharArray("activationCode", code.toCharArray())

                activationResultReceiver?.send(3001, resultData)

                // The screen closes only after the result has been sent.
                finish()
            }
        }

        // The endpoint path is appended to the base address returned by activationServer.
        val activationURL = activationServer("https://activation-server.example/parse/functions") + "/activateAppV2"

        ActivationTask(callback).execute(activationURL, deviceId, code, applicationId, apiKey, applicationType)
    }

    private fun attemptActivation() {
        binding?.codeInput?.error = null

        // An empty field gets an inline error and focus instead of starting progress.
        if (TextUtils.isEmpty(binding?.codeInput?.getText().toString())) {
            binding?.codeInput?.error = getString(ResourceIds.codeRequired)
            binding?.codeInput?.requestFocus()
            return
        }

        showProgress(true)
        mCurrentCode = binding?.codeInput?.getText().toString()


        // mCurrentCode was just set to a non-null string, so this assertion holds.
        activate(mCurrentCode!!)
    }


    private fun showProgress(show: Boolean) {
        // Visibility is set before each fade and again in onAnimationEnd, so the final state
        // follows show; the form fades out while the progress view fades in.
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)

        binding?.formLayout?.visibility = if (show) View.GONE else View.VISIBLE
        binding?.formLayout?.animate()?.setDuration(shortAnimTime.toLong())?.alpha((if (show) 0 else 1).toFloat())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding?.formLayout?.visibility = if (show) View.GONE else View.VISIBLE
                }
            })

        binding?.progressLayout?.visibility = if (show) View.VISIBLE else View.GONE
        binding?.progressLayout?.animate()?.setDuration(shortAnimTime.toLong())?.alpha((if (show) 1 else 0).toFloat())
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding?.progressLayout?.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
    }


    private fun validateActivationCode(code: String): Boolean {
        // Only digit characters pass, so "1234" is accepted and "12a4" is rejected.
        return code.all { it.isDigit() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ScstActivationBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        setSupportActionBar(binding?.toolbar)
        AppLog.instance.info("activationOnCreate")

        if (intent.extras != null) {
            deviceId = intent.extras?.getString("deviceId")
            apiKey = intent.extras?.getString("apiKey")
            applicationId = intent.extras?.getString("applicationId")
            applicationType = intent.extras?.getString("applicationType")

            activationResultReceiver = intent.extras?.getParcelable("activationResultReceiver")
        }

        binding?.statusText?.setText("")

        // The Enter key or the IME done action hides the keyboard and starts activation.
        binding?.codeInput?.setOnEditorActionListener { _, id, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || id == EditorInfo.IME_ACTION_DONE) {

                // hide the keyboard
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding?.codeInput?.windowToken, 0)

                // attempt to activate the application
                attemptActivation()
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            false
        }

        binding?.submitButton?.setOnClickListener {
            attemptActivation()
        }

        binding?.termsWebView?.loadUrl("file:///android_asset/terms_conditions.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The back press is intercepted: OK only closes the dialog, while the quit button sends
        // 3002 with no data and finishes.
        this.onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val dialog = AlertDialog.Builder(this@Scst_ActivationActivity)
                dialog.setTitle(getString(ResourceIds.backDialogTitle))
                dialog.setMessage(getString(ResourceIds.backDialogMessage))
                dialog.setPositiveButton(android.R.string.ok) { _, _ -> }
                dialog.setNegativeButton(getString(ResourceIds.quitActivation)) { dialog, _ ->
                    dialog.cancel()
                    activationResultReceiver?.send(3002, null)
                    finish()
                }
                dialog.show()
            }
        })
    }
}
