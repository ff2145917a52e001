package com.welnotra.test.basecompose

import androidx.compose.ui.graphics.GraphicsLayerScope

// Обязательное условие: элемент не полностью непрозрачен
private object FadingEdgesLayer : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(receive: GraphicsLayerScope) {
        // Alpha below 1 makes the content render into its own layer, so DstIn masks only this
        // content and not what lies behind it.
        receive.alpha = 0.99f
    }
}
