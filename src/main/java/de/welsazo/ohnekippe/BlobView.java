/*
 * Traces the blob's points as one closed polygon on each draw, tracking the top and bottom y as it
 * goes. It then fills the polygon with a vertical gradient from the first colour at the top to the
 * second at the bottom, both taken from the activity's verlaufsfarben. blob must be set before the
 * first draw, and the view's context must be the BlobActivity.
 */
package de.welsazo.ohnekippe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the blob as one filled shape, with a gradient between the activity's two colours.
 */
public class BlobView extends View {
	Blob blob;
	Environment env;
	private Canvas canvas;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	
	public BlobView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Canvas getCanvas() {
		return canvas;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		path.reset();
		float oben = Float.MAX_VALUE, unten = -Float.MAX_VALUE;
		for(int i=0;i<blob.pos.length;i++) {
			Vector p = blob.pos[i];
			if(i==0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
			oben = Math.min(oben, p.y);
			unten = Math.max(unten, p.y);
		}
		path.close();
		float[] f = ((BlobActivity)getContext()).verlaufsfarben;
		// The top colour reads verlaufsfarben 0..3 and the bottom colour reads 4..7.
		paint.setShader(new LinearGradient(0, oben, 0, unten, farbe(f,0), farbe(f,4), Shader.TileMode.CLAMP));
		canvas.drawPath(path, paint);
	}
	
	/** RGBA, 0..1, ab Index i */
	private static int farbe(float[] f, int i) {
		// Each 0..1 component is multiplied by 255 and truncated, so 0.5 gives 127.
		return Color.argb((int)(f[i+3]*255), (int)(f[i]*255), (int)(f[i+1]*255), (int)(f[i+2]*255));
	}
}
