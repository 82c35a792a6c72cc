/*
 * Static helpers used around the drawing screens: exact decimal division, dp/px conversion, a
 * random head icon, off-screen watermark rendering, view capture, PNG saving, a praise animation,
 * a VIP no-watermark check, and scaling a box to the x160 dimension. Watermarking flows from
 * addWatermark to createWatermarkBitmap, which inflates and renders a layout with no window, then
 * to overlayBitmap, which composites the result onto a new bitmap. getAdaptedSize and
 * getSizeOrDefault scale a height with divide so that the width becomes the x160 dimension, and
 * differ only in their fallbacks. Several helpers read App's global context and current user, so
 * App must be set up before they run.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.VipInfoBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BitmapUtils {

    private static int maxWidth = 300;
    private static int maxHeight = 300;
    /**
     * Going through Double.toString keeps the short decimal form of each input, e.g. divide(10,
     * 3, 2) returns 3.33. A negative scale is rejected, and a v2 of 0 throws ArithmeticException.
     */
    public static double divide(double v1, double v2, int scale) {
        if (scale < 0) {
            throw  new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Puts the six head-icon resource ids in a list, shuffles it and takes the first, so each icon
     * is equally likely on every call.
     */
    public static int randomHeadIcon(){
        List<Integer> headList=new ArrayList<>();
        headList.add(R.mipmap.headicon1001);
        headList.add(R.mipmap.headicon1002);
        headList.add(R.mipmap.headicon1003);
        headList.add(R.mipmap.headicon1004);
        headList.add(R.mipmap.headicon1005);
        headList.add(R.mipmap.headicon1006);
        Collections.shuffle(headList);
        return headList.get(0);


    }
    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds positive results
     * to the nearest pixel; at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same half-up rounding; at density 3.0, 100 px gives 33.33 + 0.5,
     * so 33 dp.
     */
    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 在左下角增加水印
     */
    public static Bitmap addWatermark(Context context, Bitmap background, Bitmap watermark, int offsetX, int offsetY, String mWaterMark) {
        try{
            Bitmap bitmap = BitmapUtils.createWatermarkBitmap(mWaterMark);
            // offsetX is dp from the left edge and offsetY is dp up from the bottom, so the
            // watermark's top is background height minus watermark height minus offsetY in px.
            return overlayBitmap(background, bitmap, dpToPx(context, offsetX), background.getHeight() - bitmap.getHeight() - dpToPx(context, offsetY));
        }catch (Exception e){
            return background;
        }
    }

    /**
     * Draws the background and then the foreground onto a new bitmap the size of the background,
     * so the background itself is not changed and foreground pixels outside its bounds are
     * clipped; the result uses ARGB_4444, which has less colour depth than ARGB_8888.
     */
    private static Bitmap overlayBitmap(Bitmap background, Bitmap foreground, int x, int y) {
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, x, y, null);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

    /**
     * Renders the view's current look into a new ARGB_8888 bitmap of its laid-out size; a view not
     * yet laid out has zero width or height, and Bitmap.createBitmap throws
     * IllegalArgumentException for that.
     */
    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 创建水印bitmap
     */
    public static Bitmap createWatermarkBitmap(String mWaterMark) {
        View waterMarkView;
        // App.isLogEnabled picks which of the two watermark layouts is inflated.
        if(App.isLogEnabled){
            waterMarkView = LayoutInflater.from(App.getContext()).inflate(R.layout.layout_watermark_cn, null);
        }else{
            waterMarkView = LayoutInflater.from(App.getContext()).inflate(R.layout.layout_watermark_jp, null);
        }
        TextView textView = waterMarkView.findViewById(R.id.waterMarkText);
        // Empty or null text, or exactly "DrawShow", leaves the text view blank, so only the rest
        // of the layout shows.
        if(TextUtils.isEmpty(mWaterMark)|| "DrawShow".equals(mWaterMark)){
            textView.setText("");
        }else{
            textView.setText(mWaterMark);
        }
        Bitmap bitmap;
        waterMarkView.destroyDrawingCache();
        // The view is never attached to a window, so it has to be measured at its natural size
        // (UNSPECIFIED) and laid out before the drawing cache can hold its pixels.
        waterMarkView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        waterMarkView.layout(0, 0, waterMarkView.getMeasuredWidth(), waterMarkView.getMeasuredHeight());
        waterMarkView.setDrawingCacheEnabled(true);
        bitmap = waterMarkView.getDrawingCache(true);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    public static File saveBitmapToDirectory(Bitmap bitmap, String path,String temp) throws IOException {
        // A null bitmap returns null without touching the file system.
        if(bitmap==null){
            return null;
        }
        File dr = new File(path);
        // mkdirs also creates missing parent folders; its result is not checked, so if it fails
        // the stream below throws FileNotFoundException.
        if (!dr.exists()) {
            dr.mkdirs();
        }
        File file = new File(path,temp);
        BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream((file)));
        try {
            // PNG is lossless and ignores the quality argument; the finally block closes the
            // stream even if compress or flush throws, and the IOException still reaches the
            // caller.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    /**
     * 赞的动画
     */
    public static void playPraiseAnimation(Context context,View view){
        // The animation resource is loaded anew on each call, attached to the view and started at
        // once.
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.anime_praise);
        view.setAnimation(animation);
        animation.start();
    }

    public static void saveBitmapToPath(String filename, Bitmap mBitmap) {
        //文件
        File myCaptureFile = new File(filename);
        // An existing file is deleted and then rewritten; IO errors are printed and swallowed, so
        // the caller gets no sign of failure.
        if(myCaptureFile.exists()){
            myCaptureFile.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(myCaptureFile);
            try {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {width, height}, with the width set to the x160 dimension and the height divided by
     * the same factor, which keeps the aspect ratio. A zero input takes the y160 or y210
     * dimension. If x160 resolves to 160 px, (320, 420) gives ratio divide(320, 160, 2) = 2.0,
     * then height 420 / 2.0 = 210.0, so the result is {160.0, 210.0}.
     */
    public static double[] getAdaptedSize(double width, double height){
        LogUtil.logVerbose("height", "" + height);
        double[] d1 = new double[2];
        try{
            if(width == 0){
                width = App.getContext().getResources().getDimension(R.dimen.y160);
            }
            if(height == 0){
                height = App.getContext().getResources().getDimension(R.dimen.y210);
            }
            // The ratio is rounded to two places before use, so a tiny width such as 0.5 against
            // 160 rounds to 0.00 and the outer divide throws ArithmeticException.
            height = BitmapUtils.divide(height, BitmapUtils.divide(width, App.getContext().getResources().getDimension(R.dimen.x160), 2),2);
            d1[1] = height;
            width = App.getContext().getResources().getDimension(R.dimen.x160);
            d1[0] = width;

        }catch (Exception e){
            d1[0] = width;
            d1[1] = height;
        }
        return d1;
    }
    /**
     * 是否有去除水印权限
     */
    public static boolean hasNoWatermark(){
        // Returns true only when the current user is VIP, has vip info, and that info's
        // no-watermark flag is "1"; every other case returns false.
        if(App.getInstance().getCurrentUser().getCustInfo().isVip()) {
            VipInfoBean vipInfoBean=App.getInstance().getCurrentUser().getVipInfo();
            if(vipInfoBean != null) {
                if ("1".equals(vipInfoBean.getNoWaterMark())) {
                    return true;
                }
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * Scales the same way as getAdaptedSize, but the zero checks run outside the try, and a
     * failure falls back to the fixed y160 × y200 dimensions rather than to the inputs.
     */
    public static double[] getSizeOrDefault(double shadowWidth,double shadowHeight){
        if(shadowWidth == 0){
            shadowWidth = App.getContext().getResources().getDimension(R.dimen.y160);
        }
        if(shadowHeight == 0){
            shadowHeight = App.getContext().getResources().getDimension(R.dimen.y210);
        }
        double[] d1 = new double[2];
        try{
            shadowHeight = BitmapUtils.divide(shadowHeight, BitmapUtils.divide(shadowWidth, App.getContext().getResources().getDimension(R.dimen.x160), 2),2);
            d1[0] = App.getContext().getResources().getDimension(R.dimen.x160);
            d1[1] = shadowHeight;
        }catch (Exception e){
            d1[0] = App.getContext().getResources().getDimension(R.dimen.y160);
            d1[1] = App.getContext().getResources().getDimension(R.dimen.y200);
        }
        return d1;
    }

    //double类型保留两位小数
    public static double divideRounded(double vaule1, double value2) {
        // Unlike divide, this computes the quotient in double first and rounds its exact binary
        // value half-up to two places; a zero divisor gives Infinity or NaN, which the BigDecimal
        // constructor rejects with NumberFormatException.
        return new BigDecimal(vaule1/value2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
