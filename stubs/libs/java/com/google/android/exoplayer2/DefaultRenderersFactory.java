// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.DefaultRenderersFactory (not served):
// the stand-in player renders nothing, so the mode is only kept.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    private int extensionRendererMode;

    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        this.extensionRendererMode = extensionRendererMode;
        return this;
    }
}
