/*
 * Supplies the parent activity's view hooks: inflateView inflates the main layout, keeps its root
 * and returns the game surface found inside it, and setContentView then shows that stored root.
 */
package com.talvelix.zerotal.free;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.talvelix.zerotal.ZerotalActivity;

public class ZerotalFreeActivity extends ZerotalActivity {
    private View view;

	@Override
	protected GLSurfaceView inflateView() {
		// view is only assigned here, so setContentView depends on this method having run first.
		view = getLayoutInflater().inflate(R.layout.main, null);
		return (GLSurfaceView)view.findViewById(R.id.game);
	}

	@Override
	protected void setContentView() {
		setContentView(view);
	}
}
