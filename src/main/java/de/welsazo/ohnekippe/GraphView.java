/*
 * Draws one polyline starting at the bottom-left corner. Each point's x is its cigarette_detail
 * time minus starttime, scaled by pixelpersecond. Its y rises from graphhoehe by the dataholder
 * value times pixelpervalue.
 */
package de.welsazo.ohnekippe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * One statistics graph: the saved amount as a line from 0 at starttime through each point.
 */
public class GraphView extends View {
	BlobActivity.Auswahltyp auswahl;
	int graphbreite;
	int graphhoehe;
	int starttime;
	ArrayList<Integer> cigarette_detail;
	ArrayList<Float> dataholder;
	float pixelpersecond;
	float pixelpervalue;
	BlobActivity controller;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xFF2E7D32);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, graphhoehe);
		for(int i=0;i<dataholder.size();i++) {
			// cigarette_detail must be at least as long as dataholder. For example, a point 3600 s
			// after starttime at 0.01 px per second lands at x 36.
			path.lineTo((cigarette_detail.get(i)-starttime)*pixelpersecond, graphhoehe-dataholder.get(i)*pixelpervalue);
		}
		canvas.drawPath(path, paint);
	}
}
