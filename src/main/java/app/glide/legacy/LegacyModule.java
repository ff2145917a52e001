/*
 * Deprecated type that joins both legacy hooks: component registration and builder options.
 */
package app.glide.legacy;

@Deprecated
public interface LegacyModule extends LegacyRegistrar, LegacyApplyOptions {}
