// Stand-in for Cocos2dxGLSurfaceView of the Cocos2d-x engine's Java library (org.cocos2dx.lib),
// which cannot be had here: a plain GLSurfaceView with no renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
