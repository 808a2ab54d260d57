package smart.screen.recoder.screenshot.sound;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes Glide's generated API, named ImageLoader as the code imports it. */
@GlideModule(glideName = "ImageLoader")
public final class DuGlideModule extends AppGlideModule {
}
