/*
 * Declares another AdTimeoutConfig subclass, with no members beyond the inherited ones.
 */
package ads.admob

class PrimaryAdSource : AdTimeoutConfig()
