/*
 * Static helpers for the image flow. They decode a photo file at reduced size with its EXIF
 * rotation applied, cut a bitmap into a grid of pieces stored under TEMP_CUTTED_DIR, and hand
 * saved images to share targets or to the media scanner. splitImage calls
 * StorageUtils.deleteContents on TEMP_CUTTED_DIR before writing, and saveBitmapToCache writes into
 * that same directory. The share helpers check that the target package is installed, show a toast
 * when it is missing or when starting fails, and return whether the activity was started.
 */
package com.peldelia.chuachua.utils.image;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.Toast;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.ImagePiece;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class ImageUtils {

    /**
     * Both directory constants end in a separator, so a bare file name can be appended directly,
     * as saveBitmapToCache does.
     */
    public static final String TEMP_CUTTED_DIR = AppConstants.rootDir
            + File.separator
            + "TempCuttedImages" + File.separator;
    public static final String MEITU_DIR = AppConstants.rootDir
            + File.separator
            + "MeiTu" + File.separator;


    /**
     * 读取图像被旋转且保存淹没EXIF信息的角度
     *
     * @param fileFullName 文件全名
     * @return 图像被旋转的角度
     */
    public static int readExifRotation(String fileFullName) {
        // Any orientation other than the three rotation tags, including flips and a missing tag,
        // leaves 0; a read failure also yields 0 because the exception is only printed.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(fileFullName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Scales the background resource to bitW wide and three times bitW tall; for bitW 200 the
     * result is about 200 by 600, whatever the resource's own size.
     */
    private static Bitmap createBackground(Context context, int bitW) {
        Bitmap org = BitmapFactory.decodeResource(context.getResources(), R.mipmap.hide_background).copy(Bitmap.Config.ARGB_8888, true);
        Matrix matrix = new Matrix();
        matrix.postScale(bitW / (float) org.getWidth(), bitW * 3 / (float) org.getHeight());
        Bitmap result = Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), matrix, true);
        return result;
    }

    /**
     * Returns null for a missing or recycled source and the same object for 0 degrees. Otherwise
     * src is recycled whenever createBitmap returns a new bitmap, so callers must stop using src
     * after rotating and keep only the result.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (degree == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree matrix swaps the sides, so a 400x300 source comes back as 300x400.
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (result == src) {
            return result;
        } else {
            src.recycle();
        }
        return result;
    }


    /**
     * 等比例缩放
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean preferWidth) {
        if (src == null) {
            return null;
        }
        int bitW = src.getWidth();
        int bitH = src.getHeight();
        float scale;
        // With preferWidth the shorter side is matched to its target (width for portrait, height
        // for landscape or square); without it the longer side is matched. Example: 400x800 into
        // 200x300 gives scale 0.5 and 200x400 when preferWidth is true, and 300/800 = 0.375 and
        // 150x300 when it is false.
        if (bitW < bitH) {
            if (preferWidth) {
                scale = (float) width / (float) bitW;
            } else {
                scale = (float) height / (float) bitH;
            }
        } else {
            if (preferWidth) {
                scale = (float) height / (float) bitH;
            } else {
                scale = (float) width / (float) bitW;
            }
        }
        // The scaled sizes are truncated, so 333 * 0.5 becomes 166.
        return Bitmap.createScaledBitmap(src, (int) (bitW * scale), (int) (bitH * scale), true);
    }


    /**
     * 图片按比例大小压缩方法
     *
     * @param filePath 根据路径获取图片并压缩
     */
    public static Bitmap decodeSampledBitmap(String filePath, int width, int height) {
        // Delegates with preferWidth true, so the sample size is the smaller of the two ratios and
        // the decoded bitmap stays at least as large as the request wherever the file is larger.
        return decodeScaledBitmap(filePath, width, height, true);
    }

    private static Bitmap decodeScaledBitmap(String filePath, int requestWidth, int requestHeight, boolean preferWidth) {
        //创建option管理器
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        opts.inInputShareable = true;
        opts.inPurgeable = true;
        // RGB_565 uses two bytes per pixel instead of four and keeps no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        //获取不压缩原图大小
        BitmapFactory.decodeFile(filePath, opts);
        //计算采样率(Sample)时，要先进行旋转
        int degree = readExifRotation(filePath);
        int tmp;
        // outWidth and outHeight describe the stored, unrotated pixels, so for a 90 or 270 degree
        // photo the requested sizes are swapped to compare each one with the side that ends up in
        // that direction.
        if (degree == 90 || degree == 270) {
            tmp = requestHeight;
            requestHeight = requestWidth;
            requestWidth = tmp;
        }

        // Example: a 4000x3000 file with a 1000x1000 request gives ratios 4 and 3. This branch
        // takes 3, which the decoder rounds down to the power of two 2, while the other branch
        // takes 4. A ratio of 0, for a file smaller than the request, is treated by the decoder as
        // 1.
        if (preferWidth) {
            opts.inSampleSize = Math.min(opts.outWidth / requestWidth, opts.outHeight / requestHeight);
        } else {
            opts.inSampleSize = Math.max(opts.outWidth / requestWidth, opts.outHeight / requestHeight);
        }
        opts.inScaled = true;
        opts.inJustDecodeBounds = false;

        //获取压缩后的图片
        Bitmap srcBitmap = BitmapFactory.decodeFile(filePath, opts);

        // A failed decode gives null, which rotateBitmap passes through; otherwise the unrotated
        // bitmap is recycled if rotation made a new one.
        return rotateBitmap(srcBitmap, degree);
    }


    /**
     * Stacks top over bottom with zero insets, so both layers fill the drawable's full bounds.
     */
    public static LayerDrawable createLayerDrawable(Bitmap bottom, Bitmap top) {
        Drawable[] layers = new Drawable[]{new BitmapDrawable(bottom), new BitmapDrawable(top)};
        LayerDrawable result = new LayerDrawable(layers);
        result.setLayerInset(0, 0, 0, 0, 0);
        result.setLayerInset(1, 0, 0, 0, 0);
        return result;
    }


    /**
     * 计算第几个位 为1
     */
    public static List<Integer> getBitPositions(long value) {
        List<Integer> result = new ArrayList<Integer>();
        String bin = Long.toBinaryString(value);
        int length = bin.length();
        String src = bin.substring(length - (length < 9 ? length : 9));
        for (int i = 0; i < src.length(); i++) {
            String dst = src.substring(i, i + 1);
            if ("1".equals(dst)) {
                result.add(src.length() - i);
            }
        }
        Collections.sort(result);
        return result;
    }


    /**
     * Cuts src into xPieces columns and yPieces rows, indexing the pieces from 0 in row-major
     * order. Piece size uses integer division, so leftover pixels at the right and bottom edges
     * are dropped: 1000x1000 in a 3x3 grid gives 333x333 pieces and ignores the last pixel column
     * and row. A zero count makes the division throw ArithmeticException.
     */
    public static List<ImagePiece> splitImage(Context context, Bitmap src, int xPieces, int yPieces) {
        List<ImagePiece> pieces = new ArrayList<ImagePiece>(xPieces * yPieces);
        int width = src.getWidth();
        int height = src.getHeight();
        int pieceWidth = width / xPieces;
        int pieceHeight = height / yPieces;
        int index = 0;
        ImagePiece piece;
        //装载水印标志的bitmap
        Bitmap tbLogo;
        //删除缓存
        StorageUtils.getInstance().deleteContents(TEMP_CUTTED_DIR);
        //是否需要水印
        int waterMarkKey = PrefsUtils.getInt(context, "WATER_MARK_KEY");
        for (int yIndex = 0; yIndex < yPieces; yIndex++) {
            for (int xIndex = 0; xIndex < xPieces; xIndex++) {
                piece = new ImagePiece();
                piece.index = index++;
                // Each piece is its own bitmap taken from its cell of src at (xIndex * pieceWidth,
                // yIndex * pieceHeight).
                piece.originBitmap = Bitmap.createBitmap(src, xIndex * pieceWidth, yIndex * pieceHeight, pieceWidth, pieceHeight);

                //第三行的第三列 检查 是否需要带上水印标志
                if (2 == yIndex && 2 == xIndex && waterMarkKey == 1) {
                    //绘制水印标志
                    Canvas c = new Canvas(piece.originBitmap);
                    // This block runs only for the piece at row 2, column 2, index 2 * xPieces +
                    // 2, for example 8 in a 3x3 grid, so grids with fewer than three rows or
                    // columns never get a mark.
                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    tbLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_hit);
                    // The logo's bottom-right corner meets the piece's bottom-right corner; the
                    // logo is decoded again on each call and recycled right after drawing.
                    c.drawBitmap(tbLogo, piece.originBitmap.getWidth() - tbLogo.getWidth(), piece.originBitmap.getHeight() - tbLogo.getHeight(), null);
                    tbLogo.recycle();
                    c.save(Canvas.ALL_SAVE_FLAG);
                    c.restore();

                    // The background is as wide as the piece and three times as tall, and it holds
                    // a copy of the marked piece.
                    Bitmap tmpBackgroundBitmap = createBackground(context, piece.originBitmap.getWidth());
                    Canvas backCanvas = new Canvas(tmpBackgroundBitmap);
                    backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    // 层 y 坐标
                    float layerY = pieceHeight * 3 / 2 - pieceHeight / 2;
                    // layerY uses integer arithmetic: for pieceHeight 333 it is 999/2 - 333/2 =
                    // 499 - 166 = 333, which puts a square piece in the middle third of the
                    // background.
                    backCanvas.drawBitmap(piece.originBitmap, 0, layerY, null);
                    backCanvas.save(Canvas.ALL_SAVE_FLAG);
                    backCanvas.restore();

                    piece.backgroundBitmap = tmpBackgroundBitmap;
                }
                savePiece(piece, context);
                pieces.add(piece);
            }
        }
        return pieces;
    }

    private static void savePiece(final ImagePiece piece, final Context context) {
        piece.saveBitmap(context);
    }


    /**
     * Monitor on which MediaScanListener.onScanCompleted calls notify whenever any scan finishes.
     */
    static final Object scanLock = new Object();

    /**
     * Mode 1 makes the listener post its notice event after the scan. This method returns at once,
     * before the scan completes.
     */
    public static void scanMediaFile(String imageAbsolutePath, Context context) {
        MediaScanListener scanListener = new MediaScanListener(1);
        scanListener.scanFile(context, imageAbsolutePath);
    }

    /**
     * Sends every location as a file Uri in one multi-image intent. Unlike startShare, it sets no
     * NEW_TASK flag, so starting from a non-Activity context throws, which here ends in the
     * failure toast and false.
     */
    public static boolean shareToWeibo(Context context, String[] locations) {
        boolean flag = false;
        if (AppUtils.isPackageInstalled(context, "com.sina.weibo")) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setPackage("com.sina.weibo");
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String location : locations) {
                    uris.add(Uri.fromFile(new File(location)));
                }
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(intent);
                flag = true;
            } catch (Exception e) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "你尚未安装新浪微博哦", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Sends the first picture to a WeChat friend through WeChat's image share screen.
     */
    public static boolean shareToWechatFriend(Context context, String[] locations) {
        // Only locations[0] is sent, and an empty array throws ArrayIndexOutOfBoundsException
        // before the install check runs.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(locations[0])));
        return startShare(context, "com.tencent.mm", intent, "你尚未安装微信哦");
    }

    public static boolean shareToQzone(Context context, String[] locations) {
        // All locations go out as one list; the MIME type and flags are added by startShare.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage("com.qzone");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String location : locations) {
            uris.add(Uri.fromFile(new File(location)));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return startShare(context, "com.qzone", intent, "你尚未安装QQ空间哦");
    }

    /**
     * Starts the share when the app is installed, else says it is missing.
     */
    private static boolean startShare(Context context, String packageName, Intent intent, String missing) {
        // The install check comes first, so a missing app never reaches startActivity; any
        // exception from startActivity becomes a toast and false.
        if (!AppUtils.isPackageInstalled(context, packageName)) {
            Toast.makeText(context, missing, Toast.LENGTH_SHORT).show();
            return false;
        }
        intent.setType("image/*");
        // setFlags replaces any flags already on the intent, and NEW_TASK lets a non-Activity
        // context start the share.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private static final Object lock = new Object();

    /**
     * Writes bitmap as a quality-100 JPEG named "<index>-<random UUID>.jpg" in TEMP_CUTTED_DIR and
     * returns its path. It returns null when storage is not mounted, the file cannot be created,
     * the stream cannot be opened, or flushing or closing fails. The UUID keeps repeated saves
     * with the same index from overwriting each other.
     */
    public static String saveBitmapToCache(Bitmap bitmap, int index) {
        FileOutputStream out = null;
        String location = null;
        if (StorageUtils.getInstance().isExternalStorageMounted()) {
            //保证目录存在
            StorageUtils.getInstance().ensureDir(TEMP_CUTTED_DIR);
            String filename = index + "-" + UUID.randomUUID().toString() + ".jpg";
            String path = TEMP_CUTTED_DIR + filename;
            File file = StorageUtils.getInstance().createFile(path);
            if (file != null) {
                try {
                    out = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    location = path;
                } catch (FileNotFoundException e) {
                    location = null;
                } finally {
                    if (out != null) {
                        try {
                            // flush and close run in finally, so the stream is closed even when
                            // compress throws; a failure here voids the path that was already set.
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            location = null;
                        }
                    }
                }
            }
        }
        return location;
    }


    /**
     * Sends all files to the timeline share screen as one multi-image intent. A missing app or a
     * failed start shows a toast and returns false.
     */
    public static boolean shareToWechat(Context context, String[] uris) {
        boolean flag = false;
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            try {
                //包名  完整的类名
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                ArrayList<Uri> uriList = new ArrayList<Uri>();
                for (String uriStr : uris) {
                    uriList.add(Uri.fromFile(new File(uriStr)));
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                flag = true;
            } catch (Exception e) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "你尚未安装微信哦", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
}
