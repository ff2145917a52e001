package app.glide.legacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** A base class to make {@link LegacyRegistrar} methods optional. */
public abstract class BaseGlideRegistrar implements LegacyRegistrar {
  /**
   * Empty by default, so subclasses override this only when they add components.
   */
  @Override
  public void registerComponents(
      @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {}
}
