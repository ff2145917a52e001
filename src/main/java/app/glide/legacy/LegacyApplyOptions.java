/*
 * Deprecated hook that lets a module set options on the GlideBuilder it is passed.
 */
package app.glide.legacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

@Deprecated
public interface LegacyApplyOptions {
  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
