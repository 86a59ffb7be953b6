package mohammad.switch_.switchr;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * The Flow switcher's Gallery: icons turn away, sink back and fade the further they are from the
 * centre, up to maxAngle degrees, maxZoom and maxFade percent (Pro settings).
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {
	private final Camera camera = new Camera();
	private final int maxAngle = Cache.pro ? Cache.prefs.getInt("maxAngle", 60) : 60;
	private final int maxZoom = Cache.pro ? Cache.prefs.getInt("maxZoom", 120) : 120;
	private final int maxFade = Cache.pro ? Cache.prefs.getInt("maxFade", 50) : 50;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(Cache.pro ? Cache.prefs.getInt("spacing", 0) : 0);
		setStaticTransformationsEnabled(true);
	}

	/** Ends a scroll and settles on the selected item, as lifting the finger does. */
	public void onCancel() {
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centre = getWidth() / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		// -1 at one item's width to the left of the centre, 1 to the right, clamped beyond
		float offset = child.getWidth() == 0 ? 0 : (childCentre - centre) / (float) child.getWidth();
		offset = Math.max(-1, Math.min(1, offset));

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1 - Math.abs(offset) * maxFade / 100f);
		camera.save();
		camera.translate(0, 0, Math.abs(offset) * maxZoom);
		camera.rotateY(-offset * maxAngle);
		Matrix matrix = t.getMatrix();
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
