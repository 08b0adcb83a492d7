/*
 * A Gallery that rotates each child about the vertical axis, pushes it back in depth and fades it
 * according to its distance from the horizontal centre, giving a cover-flow look. Every
 * constructor turns on static transformations, so Gallery asks getChildStaticTransformation for a
 * matrix for each child. onSizeChanged caches the centre, and applyTransform builds the matrix
 * with one shared Camera. Children must be ImageViews, and the pivot uses their layout-params
 * width and height.
 */
package com.talmelin.smile.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlow extends Gallery {

	private Camera camera = new Camera();
	/**
	 * The largest rotation in degrees; the computed angles are clamped to plus or minus this
	 * value.
	 */
	private int maxAngle = 50;
	/**
	 * The base z translation, shifted by 1.5 per degree of rotation in applyTransform.
	 */
	private int maxZoom = -380;
	private boolean alphaEnabled = true;
	private boolean liftEnabled = false;
	/**
	 * Updated in onSizeChanged; it stays 0 until the view is first given a size.
	 */
	private int centerX;

	public CoverFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);

		// The angle grows linearly with the offset measured in child widths. With childWidth 200,
		// a child 100 px left of centre gets (100/200)*50 = 25 degrees, and one 400 px away
		// computes 100, which is clamped to 50. Children to the right get negative angles.
		if (childCenter == centerX) {
			this.applyTransform((ImageView) child, transformation, 0);
		} else {
			// Calculate the angle of the current child
			int rotationAngle = (int) (((float) (centerX - childCenter) / childWidth) * maxAngle);
			// Make sure the angle is within boundaries
			if (Math.abs(rotationAngle) > maxAngle)
				rotationAngle = (rotationAngle < 0) ? -maxAngle : maxAngle;
			this.applyTransform((ImageView) child, transformation, rotationAngle);
		}

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void applyTransform(ImageView child, Transformation transformation, int rotationAngle) {
		// The Camera is shared by all children, so save and restore stop one child's translations
		// and rotation from carrying over to the next.
		camera.save();
		Matrix imageMatrix = transformation.getMatrix();
		int imageHeight = child.getLayoutParams().height;
		int imageWidth = child.getLayoutParams().width;
		int rotation = Math.abs(rotationAngle);
		camera.translate(0.0f, 0.0f, 100.0f);

		if (rotation <= maxAngle) {
			// The net depth is 100 plus maxZoom plus 1.5 per degree: 0 degrees gives -280 and 50
			// degrees gives -205.
			float zoomAmount = (float) (maxZoom + (rotation * 1.5));
			camera.translate(0.0f, 0.0f, zoomAmount);
			if (liftEnabled) {
				if (rotation < 40)
					camera.translate(0.0f, 155.0f, 0.0f);
				else
					camera.translate(0.0f, 255.0f - rotation * 2.5f, 0.0f);
			}
			if (alphaEnabled) {
				// The alpha goes from 255 at 0 degrees down to 130 at 50 degrees.
				child.setAlpha((int) (255 - rotation * 2.5));
			}
		}
		camera.rotateY(rotationAngle);
		camera.getMatrix(imageMatrix);
		// The pre- and post-translations move the pivot to the image centre, so the child turns
		// around its middle rather than its top-left corner.
		imageMatrix.preTranslate(-(imageWidth/2), -(imageHeight/2));
		imageMatrix.postTranslate((imageWidth/2), (imageHeight/2));
		camera.restore();
	}

}
