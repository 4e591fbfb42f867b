package com.lorrerio.restlibrary.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.onboarding.fragments.CompletionFragment
import com.lorrerio.restlibrary.onboarding.fragments.FloatingFragment
import com.lorrerio.restlibrary.onboarding.fragments.LoginFragment
import com.lorrerio.restlibrary.onboarding.fragments.PermissionsFragment
import com.lorrerio.restlibrary.onboarding.fragments.ShopSelectionFragment
import com.lorrerio.restlibrary.onboarding.fragments.VerificationCodeFragment

/**
 * The wizard's pages: login, shop selection, verification code (only while the device holds no
 * token), cash-register question, permissions, completion. The question comes first: the
 * overlay permission counts only once it is answered "Sì".
 */
class OnboardingPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Decided once, when the activity creates the adapter: a device already authenticated (e.g. the
     * activity restarted itself after pairing) skips the code step.
     */
    val includesVerificationStep: Boolean = !StatusManager.isAuthenticated(activity)

    /**
     * Positions shift with includesVerificationStep. With the code step there are 6 pages and
     * FloatingFragment is index 3; without it there are 5 and it is index 2. Only the login and
     * shop indexes (0 and 1) are fixed.
     */
    private val steps: List<() -> Fragment> = listOfNotNull(
        ::LoginFragment,
        ::ShopSelectionFragment,
        if (includesVerificationStep) ::VerificationCodeFragment else null,
        ::FloatingFragment,
        ::PermissionsFragment,
        ::CompletionFragment
    )

    override fun getItemCount(): Int = steps.size

    /**
     * Builds a new fragment on each call; FragmentStateAdapter calls this only for a page that has
     * no live fragment.
     */
    override fun createFragment(position: Int): Fragment = steps[position]()
}
