package app.glide.legacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/** A base class to make {@link LegacyRegistrar} and {@link LegacyApplyOptions} methods optional. */
public abstract class BaseGlideModule extends BaseGlideRegistrar implements LegacyApplyOptions {

  /**
   * Empty by default, so the builder is left unchanged unless a subclass overrides this.
   */
  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {}

  /**
   * Always true here; subclasses override this to opt out.
   */
  public boolean isEnabled() {
    return true;
  }
}
