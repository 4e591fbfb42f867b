/*
 * Runs the wizard's login step. A tap on the login button checks that the typed e-mail is not
 * blank, hides the keyboard, disables the button and shows the shared progress bar. It then asks
 * RestClient.findAdmin for the admin. Success with at least one shop stores the e-mail and admin
 * in the activity's view model and moves the pager forward. An answer without shops, or a failure,
 * shows the error text and re-enables the button. Callbacks reach the views only through the
 * nullable binding.
 */
package com.lorrerio.restlibrary.onboarding.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.databinding.FragmentOnboardingLoginBinding
import com.lorrerio.restlibrary.model.LoginUser
import com.lorrerio.restlibrary.onboarding.OnboardingViewModel
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Utils

/**
 * First step: the admin types their e-mail; the admin found, with their shops, goes to the view
 * model and the wizard moves to the shop selection.
 */
class LoginFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; any code that can run after the view is
     * gone must use this nullable field.
     */
    private var _binding: FragmentOnboardingLoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; late callbacks use _binding.
     */
    private val binding get() = _binding!!

    /**
     * activityViewModels returns the activity's instance, so the login data and step change made
     * here are seen by the activity and the other steps.
     */
    private val onboardingViewModel: OnboardingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOnboardingLoginBinding.inflate(inflater, container, false)
        // The fonts come from the view model's loadFonts. If loadFonts has not run, they are null
        // and the text views keep the default typeface.
        binding.loginOnboardingTitle.typeface = onboardingViewModel.font_EB
        binding.loginOnboardingDesc.typeface = onboardingViewModel.font_R
        binding.loginOnboardingErr.typeface = onboardingViewModel.font_R
        binding.onboardingLogin.typeface = onboardingViewModel.font_EB
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.onboardingLogin.setOnClickListener {
            Utils.playClick(-4, requireContext())
            login()
        }
    }

    private fun login() {
        // A null text becomes an empty string, and trimming makes an all-blank entry count as
        // empty, which shows the error instead of sending a search.
        val email = binding.editTextEmailOnboarding.text?.toString()?.trim().orEmpty()
        // Any error left from a previous attempt is hidden before the new check.
        binding.loginOnboardingErr.visibility = View.GONE
        if (email.isEmpty()) {
            binding.loginOnboardingErr.visibility = View.VISIBLE
            return
        }
        hideKeyboard()
        // Disabled until the answer, so a second tap does not send a second search.
        binding.onboardingLogin.isEnabled = false
        // Setting showProgress to true hides the pager behind the activity's progress bar until
        // one of the callbacks below clears it.
        onboardingViewModel.showProgress = true

        RestClient.getInstance().findAdmin(email, object : GenericCallback<LoginUser> {
            // The answer can arrive after onDestroyView, so views are reached through _binding and
            // skipped when it is null; the activity-scoped view model is still usable then.
            override fun success(`object`: LoginUser) {
                onboardingViewModel.showProgress = false
                // The button is re-enabled before the shop check, so the admin can retry with
                // another e-mail.
                _binding?.onboardingLogin?.isEnabled = true
                // An admin without shops has nothing to pick on the next step.
                if (`object`.shops.isNullOrEmpty()) {
                    _binding?.loginOnboardingErr?.visibility = View.VISIBLE
                    return
                }
                // The login is stored before the step changes, so the shop selection step finds
                // the admin's shops when it appears.
                onboardingViewModel.setLogin(email, `object`)
                onboardingViewModel.navigateToNextStep()
            }

            override fun failure(error_code: Int?, message: String?) {
                onboardingViewModel.showProgress = false
                _binding?.onboardingLogin?.isEnabled = true
                // Failures and admins without shops show the same error view.
                _binding?.loginOnboardingErr?.visibility = View.VISIBLE
            }
        })
    }

    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // requireView is safe to call here because hideKeyboard runs only from the button's click
        // listener, while the view exists.
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views; late findAdmin callbacks then find
        // null and leave the views alone.
        _binding = null
    }
}
