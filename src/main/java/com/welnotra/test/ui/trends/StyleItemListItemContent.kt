package com.welnotra.test.ui.trends

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.welnotra.R
import com.welnotra.test.basecompose.theme.ThemeFonts

/**
 * Content of one style card in the trends list: a tappable 120x160 rounded image
 * with a bottom gradient, the style name and, when [showMask] is set, mask overlays.
 */
class StyleItemListItemContent(val items: List<ExtraStyleBean>,
                                     val onClick: (Any) -> Unit,
                                     val list: List<Any>,
                                     val showMask: Boolean) : (LazyItemScope, Int, Composer, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Mark which parameters changed so an unchanged item can be skipped
        var dirty = if ((changed and 14) == 0) {
            // The changed flags carry no information about itemScope yet, so ask the composer and
            // record changed or unchanged in those bits.
            changed or if (composer.changed(itemScope)) 4 else 2
        } else {
            changed
        }
        if ((changed and 112) == 0) {
            // The same check for index, recorded in the next group of bits.
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips the body only when both parameters are known unchanged and the composer allows
        // skipping; otherwise the whole card is emitted again.
        if ((dirty and 731) != 146 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)")
            }
            // Throws if index is outside items; the lazy list must be built from this same list.
            val model = items[index]
            // The tap handler gets index together with list, so list must follow the same order as
            // items.
            val blockpointer = StyleItemListPointerScope(onClick, list, index)
            // The pointer input key is Unit, so the handler is not restarted when onClick or list
            // change while the item stays composed.
            val modifier1 = SuspendingPointerInputFilterKt.pointerInput(SizeKt.fillMaxHeight(Modifier), Unit, blockpointer)
            // Every start of a group below needs a matching end, in reverse order, or the composer
            // state is corrupted.
            composer.startReplaceableGroup(733328855)
            val measurepolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.TopStart, false, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val density = composer.consume(CompositionLocalsKt.getLocalDensity())
            val layoutdirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
            val viewconfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
            val block = ComposeUiNode.Constructor
            val block1 = LayoutKt.materializerOf(modifier1)
            // Layout nodes can only be emitted by a composer whose applier is an Applier.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // Creates the layout node on first composition; on recomposition the existing node is
            // reused and only updated.
            if (composer.inserting) {
                composer.createNode(block)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val constructorimpl = Updater.constructor_impl(composer)
            Updater.set_impl(constructorimpl, measurepolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(constructorimpl, density, ComposeUiNode.SetDensity)
            Updater.set_impl(constructorimpl, layoutdirection, ComposeUiNode.SetLayoutDirection)
            Updater.set_impl(constructorimpl, viewconfiguration, ComposeUiNode.SetViewConfiguration)
            composer.enableReusing()
            // Applies modifier1 to the outer box after the node has its measure policy, density,
            // direction and view configuration.
            block1.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val iterator = BoxScopeInstance.INSTANCE
            composer.startReplaceableGroup(-1961359210)
            // The mask is added before the rounded image box, so it is drawn underneath the card.
            // It is 120 wide like the card and shifted 10 dp below the bottom edge.
            if (showMask) {
                val modifier = OffsetKt.offset(iterator.align(SizeKt.height(SizeKt.width(Modifier, 120.dp), 75.dp), Alignment.BottomCenter), y = 10.dp)
                ImageKt.Image(resources.DrawableResources.painterResource(R.drawable.ic_trend_item_mask, composer, 0), "", modifier, null, ContentScale.FillWidth, 0.0f, null, composer, 24632, 104)
            }
            // Closes the group of the optional mask so that toggling showMask does not disturb
            // later groups.
            composer.endReplaceableGroup()
            // Clipping comes after sizing, so the image, gradient and overlay are all cut to the
            // 120x160 card with 21 dp corners.
            val modifier2 = ClipKt.clip(SizeKt.size(Modifier, 120.dp, 160.dp), RoundedCornerShapeKt.RoundedCornerShape(21.dp))
            composer.startReplaceableGroup(733328855)
            val measurepolicy1 = BoxKt.rememberBoxMeasurePolicy(Alignment.TopStart, false, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val density1 = composer.consume(CompositionLocalsKt.getLocalDensity())
            val layoutdirection1 = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
            val viewconfiguration1 = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
            val block2 = ComposeUiNode.Constructor
            val block3 = LayoutKt.materializerOf(modifier2)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(block2)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val constructorimpl1 = Updater.constructor_impl(composer)
            Updater.set_impl(constructorimpl1, measurepolicy1, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(constructorimpl1, density1, ComposeUiNode.SetDensity)
            Updater.set_impl(constructorimpl1, layoutdirection1, ComposeUiNode.SetLayoutDirection)
            Updater.set_impl(constructorimpl1, viewconfiguration1, ComposeUiNode.SetViewConfiguration)
            composer.enableReusing()
            block3.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // With the mask on, image is shown; with it off, icon is shown.
            val model1 = if(showMask) model.image else model.icon
            // The placeholder painter is shown until the remote image has loaded.
            val painter = rememberAsyncImagePainter(model1, resources.DrawableResources.painterResource(R.drawable.ic_trend_placeholder, composer, 0), null, null, null, null, null, null, 0, composer, 64, 508)
            val modifier_ = SizeKt.fillMaxSize(Modifier)
            ImageKt.Image(painter, "", modifier_, null, ContentScale.Crop, 0.0f, null, composer, 25008, 104)
            // A 31 dp gradient strip at the bottom of the card, under the title, so white text
            // stays readable over bright images.
            val modifier3 = BackgroundKt.background(iterator.align(SizeKt.height(SizeKt.fillMaxWidth(Modifier), 31.dp), Alignment.BottomCenter), Brush.verticalGradient(listOf(Color(50331648), Color(1711276032))))
            SpacerKt.Spacer(modifier3, composer, 0)
            composer.startReplaceableGroup(-497407420)
            // The overlay fills the whole card and is drawn above the image and gradient, but
            // below the title.
            if (showMask) {
                val model2 = SizeKt.fillMaxSize(Modifier)
                ImageKt.Image(resources.DrawableResources.painterResource(R.drawable.ic_trend_item, composer, 0), "", model2, null, ContentScale.FillWidth, 0.0f, null, composer, 25016, 104)
            }
            composer.endReplaceableGroup()
            val modifier4 = iterator.align(PaddingKt.padding(Modifier, bottom = 7.dp), Alignment.BottomCenter)
            // A missing name shows an empty title instead of failing.
            val title = model.name ?: ""
            val x = TextAlign.Center
            val family = ThemeFonts.fontFamily()
            // The shadow behind the white text keeps the title visible where the gradient is
            // faint.
            TextKt.Text(title, modifier4, 0L, 12.sp, null, null, null, 0L, null, TextAlign.box_impl(x), 0L, 0, false, 0, 0, null, TextStyle(Color.White, 0L, null, null, null,  family, null, 0L, null, null, null, 0L, null, Shadow(Color(2147483648), 0L, 3.0f, 2, null), null, null, 0L, null, null, null, null, null, 4186078, null), composer, 3072, 0, 65012)
            // Closes the groups and nodes opened for the inner box, then for the outer box, in
            // reverse order of opening.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // Nothing changed, so the items emitted last time are kept as they are.
            composer.skipToGroupEnd()
        }
    }

}
