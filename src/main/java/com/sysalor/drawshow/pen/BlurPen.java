/*
 * Pen whose paint gets a blur or emboss mask filter, or only an alpha, chosen by a type code.
 */
package com.sysalor.drawshow.pen;

import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;

public class BlurPen extends BasePen {
	private MaskFilter maskFilter;
	
	public BlurPen(float radius, int alpha,
			Paint.Style style ,int type,int typeStyle) {
		// radius becomes the stroke width and the alpha argument becomes the paint color passed to
		// BasePen.
		super(radius,alpha, style);
		// The arguments are swapped against the parameter names: typeStyle picks the filter case
		// and type is the alpha used by case 4.
		maskFilter = createMaskFilter(typeStyle,type);
		paint.setMaskFilter(maskFilter);

	}

	//类型4只设置透明度，不使用滤镜
	private MaskFilter createMaskFilter(int type, int alpha) {
		MaskFilter mf = null;
		// Case 4 sets only the alpha and leaves mf null. Case 2 uses a normal blur of radius 8 and
		// case 3 an emboss. Any other code clears the mask filter.
		switch (type) {
		case 4:
			paint.setAlpha(alpha);
			break;
		case 2:
			mf = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
			break;
		case 3:
			mf = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6,3.5f);
			break;
		}
		paint.setMaskFilter(mf);
		return mf;
	}

	@Override
	public String toString() {
		// Debug text with the drawer, stroke width and style.
		return "type:blurPen: \t" + "shap: " + shape + "\t" + "hasDraw: "
				 +"\t"
				+ "size: " + strokeWidth + "\t" + "style:" + style;
	}

}
