package com.lorrerio.restlibrary.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorrerio.restlibrary.databinding.ItemShopCardBinding
import com.lorrerio.restlibrary.model.FixedShop
import com.squareup.picasso.Picasso

/**
 * Shop cards of the shop selection step: cover, name and address; a tap on a card calls
 * [onShopClick]. The view model gives the fonts.
 */
class ShopAdapter(
    private val onShopClick: (FixedShop) -> Unit,
    private val onboardingViewModel: OnboardingViewModel
) : ListAdapter<FixedShop, ShopAdapter.ShopViewHolder>(SHOP_DIFF) {

    class ShopViewHolder(val binding: ItemShopCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        val binding = ItemShopCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        /**
         * Fonts are set once per holder because a recycled card keeps them. The view model must
         * have loaded them before the list is shown.
         */
        binding.textViewShopName.typeface = onboardingViewModel.font_EB
        binding.textViewShopAddress.typeface = onboardingViewModel.font_R
        return ShopViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        val shop = getItem(position)
        with(holder.binding) {
            textViewShopName.text = shop.name
            textViewShopAddress.text = shop.address
            // A shop without covers clears the image (Picasso cancels and sets no placeholder), so
            // a recycled card does not keep another shop's cover.
            Picasso.get().load(shop.images?.cover?.firstOrNull()).into(imageViewShopCover)
            // The listener is set again on each bind, so a recycled card reports the shop it now
            // shows.
            cardShopSelection.setOnClickListener { onShopClick(shop) }
        }
    }

    companion object {
        private val SHOP_DIFF = object : DiffUtil.ItemCallback<FixedShop>() {
            // The same id means the same card. equals then decides whether it is rebound with new
            // contents.
            override fun areItemsTheSame(oldItem: FixedShop, newItem: FixedShop) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: FixedShop, newItem: FixedShop) = oldItem == newItem
        }
    }
}
