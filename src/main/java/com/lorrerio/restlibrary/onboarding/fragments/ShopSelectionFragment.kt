/*
 * Shows the logged-in user's shops in a grid during onboarding and moves the flow on once one is
 * picked. The fragment shares OnboardingViewModel with its activity. Each loginUser emission
 * builds the adapter and list. The adapter's click callback calls selectShop. Observing
 * selectedShop then plays a click sound and calls navigateToNextStep whenever the value is
 * non-null. The view binding exists only between onCreateView and onDestroyView.
 */
package com.lorrerio.restlibrary.onboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.databinding.FragmentOnboardingShopSelectionBinding
import com.lorrerio.restlibrary.model.LoginUser
import com.lorrerio.restlibrary.onboarding.OnboardingViewModel
import com.lorrerio.restlibrary.onboarding.ShopAdapter
import com.lorrerio.restlibrary.utils.Utils

class ShopSelectionFragment : Fragment() {
    private var _binding: FragmentOnboardingShopSelectionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the same instance and its selection are shared with the other
     * onboarding steps.
     */
    private val onboardingViewModel: OnboardingViewModel by activityViewModels()
    private lateinit var shopAdapter: ShopAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOnboardingShopSelectionBinding.inflate(inflater, container, false)
        binding.shopOnboardingTitle.typeface = onboardingViewModel.font_EB
        binding.shopOnboardingDesc.typeface = onboardingViewModel.font_R
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every emission creates a new adapter and replaces the previous one on the RecyclerView.
        onboardingViewModel.loginUser.observe(viewLifecycleOwner) { user ->
            setupRecyclerView(user!!)
        }

        // A new observer receives the current value, so a shop already selected triggers
        // navigation again when the view is recreated; null is ignored.
        onboardingViewModel.selectedShop.observe(viewLifecycleOwner) { shop ->
            if(shop != null) {
                Utils.playClick(-4, requireContext())
                onboardingViewModel.navigateToNextStep()
            }
        }
    }

    private fun setupRecyclerView(loginUser: LoginUser) {
        shopAdapter = ShopAdapter({ shop ->
            onboardingViewModel.selectShop(shop)
        }, onboardingViewModel)

        binding.recyclerViewShops.apply {
            adapter = shopAdapter
            // Two columns when there is more than one shop, for example 3 shops gives a 2-column
            // grid and 1 shop gives a single column.
            layoutManager = GridLayoutManager(context, if (loginUser.shops!!.size > 1) 2 else 1)
        }

        shopAdapter.submitList(loginUser.shops)

        // The same size check picks between plural and singular title and description strings.
        loginUser.shops?.let { shops ->
            if (shops.size > 1) {
                binding.shopOnboardingTitle.setText(R.string.onboarding_shops_selection)
                binding.shopOnboardingDesc.setText(R.string.onboarding_shops_desc)
            } else {
                binding.shopOnboardingTitle.setText(R.string.onboarding_shop_selection)
                binding.shopOnboardingDesc.setText(R.string.onboarding_shop_desc)
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment can outlive its view.
        _binding = null
    }
}
