/*
 * Ad outcome type; its only case, Empty, triggers AdController's failure callback.
 */
package com.cs.bd.ad.manager.extend

sealed class AdResult {
    class Empty : AdResult()
}
