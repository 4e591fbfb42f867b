// Stand-in for androidx.emoji2:emoji2-bundled's BundledEmojiCompatConfig (its bundled emoji font
// cannot be had here): the loader reports, on the given executor, that the font failed to load.
package androidx.emoji2.bundled;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.Executor;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context, Executor executor) {
        super(new FailingLoader(executor));
    }

    private static class FailingLoader implements EmojiCompat.MetadataRepoLoader {
        private final Executor executor;

        FailingLoader(Executor executor) {
            this.executor = executor;
        }

        @Override
        public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            executor.execute(() -> loaderCallback.onFailed(
                    new IllegalStateException("The bundled emoji font is not available in this build")));
        }
    }
}
