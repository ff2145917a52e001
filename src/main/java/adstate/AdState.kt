package adstate

/** The state of an ad request; AdController's load callback receives the loaded state. */
sealed class AdState {
    /**
     * Carries no data; only its type tells the state.
     */
    class Loaded : AdState()
}
