package com.welnotra.test.basecompose

import androidx.compose.ui.graphics.GraphicsLayerScope

// Required: the element is not fully opaque
private object FadingEdgesLayer : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        // Alpha below 1 makes the content render into its own layer, so DstIn masks only this
        // content and not what lies behind it.
        scope.alpha = 0.99f
    }
}
