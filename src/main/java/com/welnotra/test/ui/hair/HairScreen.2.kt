package com.welnotra.test.ui.hair

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Renders at 360x640 dp to check the shorter screen.
 */
@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=640,unit=dp,dpi=420")
fun PreviewHairScreen() {
    HairScreen(
        mainImage = "https://pic.netbian.com/uploads/allimg/230423/231030-1682262630e6a4.jpg"
    )
}

/**
 * Same image on a 720 dp tall device, for comparison with the 640 dp preview.
 */
@Composable
@Preview(device = "spec:id=reference_phone,shape=Normal,width=360,height=720,unit=dp,dpi=420")
fun PreviewLongHairScreen() {
    HairScreen(
        mainImage = "https://pic.netbian.com/uploads/allimg/230423/231030-1682262630e6a4.jpg"
    )
}
