package smart.screen.recoder.screenshot.sound;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes Glide generate the app's image loading API under the name the code imports: ImageLoader. */
@GlideModule(glideName = "ImageLoader")
public class DurecGlideModule extends AppGlideModule {
}
