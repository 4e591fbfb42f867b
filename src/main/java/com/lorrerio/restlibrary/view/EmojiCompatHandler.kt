package com.lorrerio.restlibrary.view

import android.content.Context
import androidx.emoji2.bundled.BundledEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import com.lorrerio.restlibrary.utils.Logger
import java.util.concurrent.Executors

object EmojiCompatHandler {
    fun initializeEmojiCompat(appContext: Context) {
        // The executor loads the bundled emoji font off the calling thread, so this method returns
        // before loading finishes; it is shut down once the load succeeds or fails.
        val executor = Executors.newSingleThreadScheduledExecutor()
        val config = BundledEmojiCompatConfig(appContext, executor)
            .setReplaceAll(true)  // Replace all emojis
            .setMetadataLoadStrategy(EmojiCompat.LOAD_STRATEGY_DEFAULT) // Preload EmojiCompat
            .registerInitCallback(object : EmojiCompat.InitCallback() {
                override fun onInitialized() {
                    Logger.debug("EmojiCompat Initialized Successfully")
                    executor.shutdown()
                }

                // A failure is only logged. Nothing is thrown to the caller, and EmojiCompat stays
                // unusable for replacement.
                override fun onFailed(throwable: Throwable?) {
                    Logger.debug("EmojiCompat Failed to Load: ${throwable?.message}")
                    executor.shutdown()
                }
            })
        // EmojiCompat holds one process-wide instance.
        EmojiCompat.init(config)
    }
}
