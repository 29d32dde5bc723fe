/*
 * Builds and caches android.graphics.Matrix transforms keyed by an integer slot. One getMatrix
 * overload warps a 64-unit square with setPolyToPoly, then doubles and shifts it. The other tilts
 * content with a Camera rotation from getRotateMatrix and shifts it onto a grid, and
 * getDirectionMatrix tilts about a pivot derived from a width. All three write the same static
 * fields, so whichever method first fills a slot fixes what every later call for that slot
 * returns. Call setContext before the first lookup: sizes come from dimension resources only while
 * a context is set, and otherwise plain pixel defaults are cached for good.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;

import com.ralsadex.gesture.R;

/**
 * All members are static and the class holds no instance state, so the cache is shared
 * process-wide and every returned matrix is the cached instance itself.
 */
public class MatrixGetter {

	/**
	 * The negative slot codes keep these apart from grid slots 0 to 14 and side slots 15 to 20,
	 * which are handled by the same switch statements.
	 */
	public static final int NORMAL_MATRIX = -1;
	/**
	 * 旋转矩阵,左
	 */
	public static final int LEFT_MATRIX = -2;
	/**
	 * 旋转矩阵，右
	 */
	public static final int RIGHT_MATRIX = -3;
	/**
	 * 旋转矩阵，中
	 */
	public static final int CENTER_MATRIX = -4;
	
	/**
	 * Side slots are recognised only by the three-argument getMatrix; the one-argument overload
	 * falls to its default and returns null for them.
	 */
	public static final int LEFT_MATRIX_1 = 15;
	public static final int LEFT_MATRIX_2 = 16;
	public static final int LEFT_MATRIX_3 = 17;
	public static final int RIGHT_MATRIX_1 = 18;
	public static final int RIGHT_MATRIX_2 = 19;
	public static final int RIGHT_MATRIX_3 = 20; 
	
	/**
	 * Lazily filled cache; a null field means the slot has not been built yet by any lookup
	 * method.
	 */
	static Matrix normalMatrix;
	static Matrix matrix;
	static Matrix matrix1;
	static Matrix matrix2;
	static Matrix matrix3;
	static Matrix matrix4;
	static Matrix matrix5;
	static Matrix matrix6;
	static Matrix matrix7;
	static Matrix matrix8;
	static Matrix matrix9;
	static Matrix matrix10;
	static Matrix matrix11;
	static Matrix matrix12;
	static Matrix matrix13;
	static Matrix matrix14;
	static Matrix matrix15;
	static Matrix matrix16;
	static Matrix matrix17;
	static Matrix matrix18;
	static Matrix matrix19;
	static Matrix matrix20;

	/**
	 * leftMatrix and rightMatrix are written both by the getMatrix overloads and by
	 * getDirectionMatrix, so the first to run decides their content; centerMatrix is used only by
	 * getDirectionMatrix.
	 */
	static Matrix leftMatrix;
	static Matrix centerMatrix;
	static Matrix rightMatrix;
	
	/**
	 * Source of dimension resources; while it is null, the getMatrix overloads fall back to their
	 * literal numbers.
	 */
	static Context mContext; 
	public static void setContext(Context context) {
		mContext = context;
	}
	/**
	 * Returns the cached warp for a slot, building it on first use. Three point pairs give
	 * setPolyToPoly an affine map and four give a perspective one; the grid slots are then scaled
	 * by two and shifted. Slots 15 to 20 and any unlisted slot give null.
	 */
	public static Matrix getMatrix(int pos) {
		Matrix ret = null;
		// Defaults apply only without a context and act as raw pixels, whereas getDimension
		// returns sizes already converted to pixels for the screen density.
		float num2 = 2 ;
		float num4 = 4 ;
		float num5 = 5 ;
		float num10 = 10;
		float num20 = 20;
		float num30 = 30;
		float num40 = 40;
		float num59 = 59;
		float num60 = 60;
		float num62 = 62;
		float num64 = 64;
		float num66 = 66;
		if(mContext!=null) {
			num2 = mContext.getResources().getDimension(R.dimen.num2);
			num4 = mContext.getResources().getDimension(R.dimen.num4);
			num5 = mContext.getResources().getDimension(R.dimen.num5);
			// num10 and num40 are read from a different R class than the other sizes, so that
			// resource set must define both.
			num10 = mContext.getResources().getDimension(com.ralsadex.androidtv.webalbums2D.R.dimen.num10);
			num20 = mContext.getResources().getDimension(R.dimen.num20);
			num30 = mContext.getResources().getDimension(R.dimen.num30);
			num40 = mContext.getResources().getDimension(com.ralsadex.androidtv.webalbums2D.R.dimen.num40);
			num59 = mContext.getResources().getDimension(R.dimen.num59);
			num60 = mContext.getResources().getDimension(R.dimen.num60);
			num62 = mContext.getResources().getDimension(R.dimen.num62);
			num64 = mContext.getResources().getDimension(R.dimen.num64);
			num66 = mContext.getResources().getDimension(R.dimen.num66);
		}
        switch (pos) {
        case LEFT_MATRIX:
        	
			if (leftMatrix == null) {
				leftMatrix = new Matrix();
				
				float[] src = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				};
				float[] dst = new float[] {
					0.0f,0.0f,
					num64,0.0f,
					-num10,num64,
				};
				// src.length>>1 is the point count, so 6 floats give 3 points. Only the lower-left
				// corner moves, by -num10, giving the shear x' = x - (num10/num64)·y; with
				// defaults a point at y = 64 shifts 10 units left while the top edge stays put.
				leftMatrix.setPolyToPoly(src, 0, dst, 0, src.length>>1);     
			}
			ret = leftMatrix;
			break;
		case RIGHT_MATRIX:
			if (rightMatrix == null) {
				rightMatrix = new Matrix();
				float[] src = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				};
				float dst[] = new float[] {
					0.0f,0.0f,
					num64,0.0f,
					num10,num64,
				};
				// Mirror of the left case: the lower-left corner moves by +num10, so with defaults
				// x' = x + (10/64)·y.
				rightMatrix.setPolyToPoly(src, 0, dst, 0, src.length>>1);     
			}
			ret = rightMatrix;
			break;
		case NORMAL_MATRIX:
			// Identity in this overload; if the three-argument overload creates this field first,
			// it carries a 2x scale instead.
			if (normalMatrix == null) {
				normalMatrix = new Matrix();
			}
			ret = normalMatrix;
			break;
        case 0:
			// Slot 0 stays identity here, unlike the other grid slots, which are warped, scaled
			// and moved.
			if (matrix == null) {
				matrix = new Matrix();
			}
			
			ret = matrix;
			break;
        case 1:
			if (matrix1 == null) {
				matrix1 = new Matrix();
				float[] src = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				};
				float dst[] = new float[] {
					0.0f,num2,
					num64,num2,
					-num5,num62,
				};
				// The top edge drops by num2, the height shrinks to num62 - num2 and the
				// lower-left corner moves left by num5. With defaults (0,0) maps to (0,2), the 2x
				// scale makes it (0,4), and the translate gives (40,14).
				matrix1.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				// postScale and postTranslate apply after the warp, so the translation is not
				// doubled by the scale; using pre variants would change both the size and the
				// offset.
				matrix1.postScale(2, 2);
				matrix1.postTranslate(num40, num10);
			}
			
			ret = matrix1;
			break;
        case 2:
			if (matrix2 == null) {
				matrix2 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        num64,num64,
				        0.0f,num64,
				};
				float dst[] = new float[] {
						num4,num2,
					    num60,num2,
					    num62,num62,
					    num2,num62,
				};
				// Four point pairs make a perspective map. The top edge runs from num4 to num60
				// and the bottom from num2 to num62, so the image narrows toward the top.
				matrix2.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix2.postScale(2, 2);
				matrix2.postTranslate(num10, num10);
			}
			ret = matrix2;
			break;
        case 3:
			if (matrix3 == null) {
				matrix3 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				};
				float dst[] = new float[] {
					0.0f,num2,
					num64,num2,
					num5,num62,
					
				};
				matrix3.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix3.postScale(2, 2);
				matrix3.postTranslate(num5, num10);
			}
			ret = matrix3;
			break;
        case 4:
			if (matrix4 == null) {
				matrix4 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num62,
				        
				};
				float dst[] = new float[] {
					0.0f,num2,
					num64,num2,
					num10,num62,
					
				};
				// Source and target share num62 as the third point's height, so rows keep their
				// spacing while the corner at that row moves right by num10.
				matrix4.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix4.postScale(2, 2);
				matrix4.postTranslate(num5, num10);
			}
			ret = matrix4;
			break;
        case 5:
			if (matrix5 == null) {
				matrix5 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        num64,num64,
				        0.0f,num62,
				        
				};
				float dst[] = new float[] {
						0.0f,num2,
					    num64,num2,
					    num59,num64,
					    -num10,num62,
					    
				};
				// The bottom-right corner goes to (num59, num64) and the bottom-left to (-num10,
				// num62), so the lower edge shifts left and tilts slightly.
				matrix5.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix5.postScale(2, 2);
				matrix5.postTranslate(num30, num10);
			}
			ret = matrix5;
			break;
        case 6:
			if (matrix6 == null) {
				matrix6 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				        
				};
				float dst[] = new float[] {
						0.0f,num2,
					    num64,num2,
					    -num5,num62,
					    
				};
				matrix6.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix6.postScale(2, 2);
				matrix6.postTranslate(num10, num10);
			}
			ret = matrix6;
			break;
        case 7:
			if (matrix7 == null) {
				matrix7 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        num64,num64,
				        0.0f,num64,
				};
				float dst[] = new float[] {
						num2,num2,
					    num62,num2,
					    num64,num62,
					    0.0f,num62,
					    
				};
				matrix7.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix7.postScale(2, 2);
				matrix7.postTranslate(num10, num10);
			}
			ret = matrix7;
			break;
        case 8:
			if (matrix8 == null) {
				matrix8 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				        
				};
				float dst[] = new float[] {
						0.0f,num2 ,
					    num64,num2,
					    num5,num62,
					    
				};
				matrix8.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix8.postScale(2, 2);
				matrix8.postTranslate(num10, num10);
			}
			ret = matrix8;
			break;
        case 9:
			if (matrix9 == null) {
				matrix9 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num62,
				        
				};
				float dst[] = new float[] {
					0.0f,num2,
					num64,num2,
					num10,num62,
					
				};
				matrix9.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix9.postScale(2, 2);
				matrix9.postTranslate(num10, num10);
			}
			ret = matrix9;
			break;
        case 10:
			if (matrix10 == null) {
				matrix10 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        num64,num64,
				        0.0f,num62,
				        
				};
				float dst[] = new float[] {
						0.0f,num2,
					    num64,num2,
					    num59,num64,
					    -num10,num62,
					    
				};
				matrix10.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix10.postScale(2, 2);
				matrix10.postTranslate(num5, num10);
			}
			ret = matrix10;
			break;
        case 11:
			if (matrix11 == null) {
				matrix11 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				        
				};
				float dst[] = new float[] {
						0.0f,num2,
					    num64,num2,
					    -num5,num62,
					    
				};
				matrix11.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix11.postScale(2, 2);
				matrix11.postTranslate(num5, num10);
			}
			ret = matrix11;
			break;
        case 12:
			if (matrix12 == null) {
				matrix12 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        num64,num64,
				        0.0f,num64,
				};
				float dst[] = new float[] {
						0.0f,num2,
					    num64,num2,
					    num66,num62,
					    -num2,num62,
				};
				// The bottom corners land at num66 and -num2, outside the 0 to 64 span, so the
				// bottom edge widens beyond the top.
				matrix12.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix12.postScale(2, 2);
				matrix12.postTranslate(num10, num10);
			}
			ret = matrix12;
			break;
        case 13:
			if (matrix13 == null) {
				matrix13 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num64,
				};
				float dst[] = new float[] {
						0.0f,num2,
					    num64,num2,
					    num5,num62,
					    
				};
				// Slots 3, 8 and 13 share one warp and differ only in x shift (num5, num10,
				// num20). So do 4, 9 and 14 (num5, num10, num20), 1, 6 and 11 (num40, num10,
				// num5), and 5 and 10 (num30, num5).
				matrix13.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix13.postScale(2, 2);
				matrix13.postTranslate(num20, num10);
			}
			ret = matrix13;
			break;
        case 14:
			if (matrix14 == null) {
				matrix14 = new Matrix();
				float src[] = new float[] {
						0.0f,0.0f,
				        num64,0.0f,
				        0.0f,num62,
				        
				};
				float dst[] = new float[] {
					0.0f,num2,
					num64,num2,
					num10,num62,
					
				};
				matrix14.setPolyToPoly(src, 0, dst, 0, src.length>>1);
				matrix14.postScale(2, 2);
				matrix14.postTranslate(num20, num10);
			}
			ret = matrix14;
			break;
		// Any other slot leaves ret null.
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Returns the cached tilted matrix for a slot, building it from getRotateMatrix on first use
	 * and then shifting it into place. centerX and centerY matter only on that first build; later
	 * calls with another centre get the stored matrix unchanged.
	 */
	public static Matrix getMatrix(int pos, int centerX, int
			centerY) {
		Matrix ret = null;
		
		// Side-slot offsets stay 0 without a context, so those slots then move only vertically.
		int leftMatrix1 = 0;
		int leftMatrix2 = 0;
		int leftMatrix3 = 0;
		int rightMatrix1 = 0;
		int rightMatrix2 = 0;
		int rightMatrix3 = 0;

		int num5 = 5;
		int num10 = 10;
		int num20 = 20;
		int num25 = 25;
		int num30 = 30;
		int num40 = 40;
		int num55 = 55;
		int num60 = 60;
		int num80 = 80;
		if (mContext != null) {
			 leftMatrix1 = (int) mContext.getResources().getDimension(R.dimen.leftMatrix1);
			 leftMatrix2 = (int) mContext.getResources().getDimension(R.dimen.leftMatrix2);
			 leftMatrix3 = (int) mContext.getResources().getDimension(R.dimen.leftMatrix3);
			 rightMatrix1 = (int) mContext.getResources().getDimension(R.dimen.RightMatrix1);
			 rightMatrix2 = (int) mContext.getResources().getDimension(R.dimen.RightMatrix2);
			 rightMatrix3 = (int) mContext.getResources().getDimension(R.dimen.RightMatrix3);
			 
			 
			// The (int) casts drop any fraction of the density-scaled size, so 7.5 px becomes 7.
			num5 = (int) mContext.getResources().getDimension(
					R.dimen.num5);
			num10 = (int) mContext.getResources().getDimension(
					com.ralsadex.androidtv.webalbums2D.R.dimen.num10);
			num20 = (int) mContext.getResources().getDimension(
					R.dimen.num20);
			num25 = (int) mContext.getResources().getDimension(
					R.dimen.num25);
			num30 = (int) mContext.getResources().getDimension(
					R.dimen.num30);
			num40 = (int) mContext.getResources().getDimension(
					com.ralsadex.androidtv.webalbums2D.R.dimen.num40);
			num55 = (int) mContext.getResources().getDimension(
					R.dimen.num55);
			num60 = (int) mContext.getResources().getDimension(
					R.dimen.num60);
			num80 = (int) mContext.getResources().getDimension(
					R.dimen.num80);
		}
		switch (pos) {
		case LEFT_MATRIX:
			// If the one-argument overload or getDirectionMatrix built leftMatrix first, that
			// matrix is returned and the centre given here is ignored.
			if (leftMatrix == null) {
				leftMatrix = new Matrix();
				leftMatrix = getRotateMatrix(centerX, centerY);
			}
			ret = leftMatrix;
			break;
		case RIGHT_MATRIX:
			if (rightMatrix == null) {
				rightMatrix = new Matrix();
				rightMatrix = getRotateMatrix(centerX, centerY);
			}
			ret = rightMatrix;
			break;
		case NORMAL_MATRIX:
			if (normalMatrix == null) {
				normalMatrix = new Matrix();
				// Applied only when this overload creates the field; an identity stored by the
				// one-argument overload is returned unscaled.
				normalMatrix.postScale(2, 2);
			}
			ret = normalMatrix;
			break;
		// Slots 0 to 14 form three rows of five. The x shifts are -num20, -num5, num10, num25 and
		// num40, each plus num10, and the y shifts are -num80, -num55 and -num30. With defaults,
		// slot 7 is in the third column and second row, giving (10+10, -55) = (20, -55); columns
		// sit 15 apart and rows 25.
		case 0:
			if (matrix == null) {
				matrix = getRotateMatrix(centerX, centerY);
				matrix.postTranslate(-num20 + num10, -num80);
			}
			ret = matrix;
			break;
		case 1:
			if (matrix1 == null) {
				matrix1 = getRotateMatrix(centerX, centerY);
				matrix1.postTranslate(-num5 + num10, -num80);
			}
			ret = matrix1;
			break;
		case 2:
			if (matrix2 == null) {
				matrix2 = getRotateMatrix(centerX, centerY);
				matrix2.postTranslate(num10 + num10, -num80);
			}
			ret = matrix2;
			break;
		case 3:
			if (matrix3 == null) {
				matrix3 = getRotateMatrix(centerX, centerY);
				matrix3.postTranslate(num25 + num10, -num80);
			}
			ret = matrix3;
			break;
		case 4:
			if (matrix4 == null) {
				matrix4 = getRotateMatrix(centerX, centerY);
				matrix4.postTranslate(num40 + num10, -num80);
			}
			ret = matrix4;
			break;
		case 5:
			if (matrix5 == null) {
				matrix5 = getRotateMatrix(centerX, centerY);
				matrix5.postTranslate(-num20 + num10, -num55);
			}
			ret = matrix5;
			break;
		case 6:
			if (matrix6 == null) {
				matrix6 = getRotateMatrix(centerX, centerY);
				matrix6.postTranslate(-num5 + num10, -num55);
			}
			ret = matrix6;
			break;
		case 7:
			if (matrix7 == null) {
				matrix7 = getRotateMatrix(centerX, centerY);
				matrix7.postTranslate(num10 + num10, -num55);
			}
			ret = matrix7;
			break;
		case 8:
			if (matrix8 == null) {
				matrix8 = getRotateMatrix(centerX, centerY);
				matrix8.postTranslate(num25 + num10, -num55);
			}
			ret = matrix8;
			break;
		case 9:
			if (matrix9 == null) {
				matrix9 = getRotateMatrix(centerX, centerY);
				matrix9.postTranslate(num40 + num10, -num55);
			}
			ret = matrix9;
			break;
		case 10:
			if (matrix10 == null) {
				matrix10 = getRotateMatrix(centerX, centerY);
				matrix10.postTranslate(-num20 + num10, -num30);
			}
			ret = matrix10;
			break;
		case 11:
			if (matrix11 == null) {
				matrix11 = getRotateMatrix(centerX, centerY);
				matrix11.postTranslate(-num5 + num10, -num30);
			}
			ret = matrix11;
			break;
		case 12:
			if (matrix12 == null) {
				matrix12 = getRotateMatrix(centerX, centerY);
				matrix12.postTranslate(num10 + num10, -num30);
			}
			ret = matrix12;
			break;
		case 13:
			if (matrix13 == null) {
				matrix13 = getRotateMatrix(centerX, centerY);
				matrix13.postTranslate(num25 + num10, -num30);
			}
			ret = matrix13;
			break;
		case 14:
			if (matrix14 == null) {
				matrix14 = getRotateMatrix(centerX, centerY);
				matrix14.postTranslate(num40 + num10, -num30);
			}
			ret = matrix14;
			break;
		// Side slots take their horizontal offsets from resources, leftward for left slots and
		// rightward for right ones. Their heights are -num80, -num60 and -num30, so the middle one
		// sits at -num60 rather than the grid's -num55.
		case LEFT_MATRIX_1:
			if (matrix15 == null) {
				matrix15 = getRotateMatrix(centerX, centerY);
				matrix15.postTranslate(-leftMatrix1, -num80);
			}
			ret = matrix15;
			break;
		case LEFT_MATRIX_2:
			if (matrix16 == null) {
				matrix16 = getRotateMatrix(centerX, centerY);
				matrix16.postTranslate(-leftMatrix2, -num60);
			}
			ret = matrix16;
			break;
		case LEFT_MATRIX_3:
			if (matrix17 == null) {
				matrix17 = getRotateMatrix(centerX, centerY);
				matrix17.postTranslate(-leftMatrix3, -num30);
			}
			ret = matrix17;
			break;
		case RIGHT_MATRIX_1:
			if (matrix18 == null) {
				matrix18 = getRotateMatrix(centerX, centerY);
				matrix18.postTranslate(rightMatrix1, -num80);
			}
			ret = matrix18;
			break;
		case RIGHT_MATRIX_2:
			if (matrix19 == null) {
				matrix19 = getRotateMatrix(centerX, centerY);
				matrix19.postTranslate(rightMatrix2, -num60);
			}
			ret = matrix19;
			break;
		case RIGHT_MATRIX_3:
			if (matrix20 == null) {
				matrix20 = getRotateMatrix(centerX, centerY);
				matrix20.postTranslate(rightMatrix3, -num30);
			}
			ret = matrix20;
			break;
		// Any other slot returns null.
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Builds a new matrix on every call that tilts content 10 degrees about the X axis as seen by
	 * a Camera, giving a perspective lean. Camera rotates about the origin, so preTranslate first
	 * moves the pivot to the origin and postTranslate moves it back, making (centerX, centerY) the
	 * fixed point. save and restore leave the Camera state unchanged.
	 */
	public static Matrix getRotateMatrix(int centerX, int centerY) {
		Matrix matrix = new Matrix();
		Camera camera = new Camera();
		camera.save();
		camera.rotateX(10);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		return matrix;
	}

	/**
	 * Returns the cached rotation matrix for orientation 1 (left), 2 (center) or 3 (right).
	 */
	public static Matrix getDirectionMatrix(int orientation, int width) {
		// Pivot y is 360 for all three directions; only the x pivot varies, as width, width/2 or
		// -width/2. With width 1280, left pivots at x 1280, centre at 640 and right at -640. The
		// width from the first call for each direction is the one kept.
		Matrix ret = null;
		switch (orientation) {
		case ScrollContent.LEFT_DIRECTION:
			if (leftMatrix == null) {
				leftMatrix = getRotateMatrix(width, 360);
			}
			ret = leftMatrix;
			break;
		case ScrollContent.CENTER_DIRECTION:
			if (centerMatrix == null) {
				centerMatrix = getRotateMatrix(width / 2, 360);
			}
			ret = centerMatrix;
			break;
		case ScrollContent.RIGHT_DIRECTION:
			if (rightMatrix == null) {
				rightMatrix = getRotateMatrix(-width / 2, 360);
			}
			ret = rightMatrix;
			break;
		// Orientations other than the three ScrollContent constants return null.
		default:
			break;
		}
		return ret;
	}
}
